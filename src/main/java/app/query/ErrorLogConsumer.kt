/*
 * RxJava error consumer that passes the received Throwable to ErrorLogger. All three modes act
 * alike, and the companion keeps one shared instance of each.
 */
package app.query

import app.schedule.ErrorLogger
import io.reactivex.rxjava3.functions.Consumer

class ErrorLogConsumer(private val mode: Int): Consumer<Any> {
    companion object {
        val loggerZero = ErrorLogConsumer(0)
        val loggerOne = ErrorLogConsumer(1)
        val loggerTwo = ErrorLogConsumer(2)
    }
    override fun accept(t: Any) {
        when (mode) {
            0 -> {
                // A non-Throwable argument fails this cast with a ClassCastException.
                ErrorLogger.log(t as Throwable)
            }
            1 -> {
                ErrorLogger.log(t as Throwable)
            }
            else -> {
                ErrorLogger.log(t as Throwable)
            }
        }

    }
}
