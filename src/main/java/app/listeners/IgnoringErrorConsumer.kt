/*
 * An RxJava error consumer that swallows every throwable; callers can reuse the one INSTANCE.
 */
package app.listeners

import io.reactivex.rxjava3.functions.Consumer

class IgnoringErrorConsumer : Consumer<Throwable> {
    companion object {
        val INSTANCE = IgnoringErrorConsumer()
    }

    /**
     * Ignores the throwable.
     */
    override fun accept(t: Throwable) {
    }

}
