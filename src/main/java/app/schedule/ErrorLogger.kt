/*
 * Sends each Rx error to CrashReporter.report, either as a Consumer or through the static log
 * method for Java callers.
 */
package app.schedule

import io.reactivex.rxjava3.functions.Consumer

class ErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.let {
            CrashReporter.report(it)
        }
    }

    companion object {
        @JvmStatic
        fun log(error: Throwable) = CrashReporter.report(error)
    }
}
