/*
 * Turns a failed restore into a log entry plus a toast.
 */
package app.ui.callbacks

import app.schedule.ErrorReporter
import com.hjq.toast.Toaster

/**
 * Reports a failed database restore: the error is logged and its message toasted.
 */
class RestoreCallback {
    fun showError(error: Throwable) {
        ErrorReporter.log(error)
        // A Throwable with no message toasts its toString(), so a bare IOException() shows
        // "java.io.IOException".
        Toaster.show(error.message ?: error.toString())
    }
}
