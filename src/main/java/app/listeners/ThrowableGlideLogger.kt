package app.listeners

import io.reactivex.rxjava3.functions.Consumer

class ThrowableGlideLogger : Consumer<Throwable> {
    companion object {
        val INSTANCE = ThrowableGlideLogger()
    }

    /**
     * Ignores the throwable; every error triggers the same static call.
     */
    override fun accept(t: Throwable) {
        com.bumptech.glide.d_2.o()
    }

}
