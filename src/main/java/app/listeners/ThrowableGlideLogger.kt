package app.listeners

import io.reactivex.rxjava3.functions.Consumer

class ThrowableGlideLogger : Consumer<Throwable> {
    companion object {
        val INSTANCE = ThrowableGlideLogger()
    }

    /**
     * Ignores the throwable.
     */
    override fun accept(t: Throwable) {
    }

}
