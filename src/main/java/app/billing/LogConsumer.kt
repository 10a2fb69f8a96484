/*
 * Provides a Consumer that discards its input; its two shared instances serve as the success and
 * error handlers for loadPurchases subscriptions.
 */
package app.billing

import io.reactivex.rxjava3.functions.Consumer

class LogConsumer  constructor(val latitude :Int) : Consumer<Any>{

    override fun accept(t: Any) {
        // Results and errors are ignored
    }

    companion object {
        val STRING_HANDLER = LogConsumer(0)

        val ERROR_HANDLER = LogConsumer(1)
    }
}
