/*
 * Accepts any Throwable and discards it, without logging or rethrowing.
 */
package app.editor

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }

}
