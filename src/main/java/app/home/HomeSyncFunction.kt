package app.home

import io.reactivex.rxjava3.functions.Function

/**
 * Run when no local behaviours exist. No server copy of the behaviour list is served here, so
 * there is nothing to pull: the sync succeeds and the list stays as stored (empty).
 */
class HomeSyncFunction : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean = true

    companion object {
        @JvmField
        val SYNC = HomeSyncFunction()
    }
}
