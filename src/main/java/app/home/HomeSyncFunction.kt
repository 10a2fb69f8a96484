package app.home

import com.mimeza.carptree.business.db.model.Behavior
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * Run when no local behaviours exist. No server copy of the behaviour list can be pulled here,
 * so the result says whether local behaviours exist now; false shows the sync error.
 */
class HomeSyncFunction : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean = LitePal.count(Behavior::class.java) > 0

    companion object {
        @JvmField
        val SYNC = HomeSyncFunction()
    }
}
