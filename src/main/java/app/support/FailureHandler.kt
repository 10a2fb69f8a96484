/*
 * Logs a fixed warning, with no details, each time handle is called.
 */
package app.support

import android.util.Log

/**
 * Notes a failed background report; the failure itself is not passed on, only that it happened.
 */
object FailureHandler {
    @JvmStatic
    fun handle() {
        Log.w("FailureHandler", "background report failed")
    }
}
