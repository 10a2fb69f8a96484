/*
 * Holds ready-made Rx callbacks as static fields for Java callers. Every Throwable consumer sends
 * its error to ErrorReporter.log, and they differ only in name. logNext writes each value to
 * Logcat under the tag ErrorHandlers.
 */
package app.ui.callbacks

import android.util.Log
import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shared Rx consumers: logNext logs each emitted value, the others log a failed load or save.
 */
object ErrorHandlers {
    @JvmField
    val recordLoadError = Consumer<Throwable> { ErrorReporter.log(it) }

    @JvmField
    val textChangeError = Consumer<Throwable> { ErrorReporter.log(it) }

    @JvmField
    val LOG_ERROR = Consumer<Throwable> { ErrorReporter.log(it) }

    @JvmField
    val DELETE_BEHAVIOR = Consumer<Throwable> { ErrorReporter.log(it) }

    /**
     * Logs the value's toString(), so the output is whatever each emitted object prints.
     */
    @JvmField
    val logNext: Consumer<Any> = Consumer { Log.d("ErrorHandlers", it.toString()) }

    @JvmField
    val SAVE_BEHAVIOR: Consumer<Throwable> = Consumer { ErrorReporter.log(it) }

    @JvmField
    val SAVE_ASPIRATION: Consumer<Throwable> = Consumer { ErrorReporter.log(it) }
}
