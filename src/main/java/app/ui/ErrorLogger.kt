/*
 * RxJava error consumer that passes each throwable to ErrorReporter.log. The three shared
 * instances differ only by kind.
 */
package app.ui

import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

class ErrorLogger(private val kind: Int) : Consumer<Throwable> {
    override fun accept(ex: Throwable) {
        // Every kind, including values other than 0 and 1, passes the throwable to
        // ErrorReporter.log.
        when (this.kind) {
            0 -> {
                ErrorReporter.log(ex)
                return
            }

            1 -> {
                ErrorReporter.log(ex)
                return
            }

            else -> ErrorReporter.log(ex)
        }
    }

    companion object {
        /**
         * BehaviorSortFragment passes this one as the error handler of its subscribe call.
         */
        val defaultErrorLogger: ErrorLogger = ErrorLogger(0)
        val firstErrorLogger: ErrorLogger = ErrorLogger(1)
        val secondErrorLogger: ErrorLogger = ErrorLogger(2)
    }
}
