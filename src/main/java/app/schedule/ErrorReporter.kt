/*
 * Gives several call names for one action: log, report and logError all pass the error to
 * CrashReporter.report. The object also returns itself through create and resolves the paths of
 * shared public storage directories.
 */
package app.schedule

import android.os.Environment

object ErrorReporter {
    @JvmStatic
    fun log(error: Throwable) = CrashReporter.report(error)

    @JvmStatic
    fun report(error: Throwable) = CrashReporter.report(error)

    @JvmStatic
    fun logError(error: Throwable) = CrashReporter.report(error)

    /** The object itself, for callers written as `ErrorReporter.create().directoryOf(...)`. */
    @JvmStatic
    fun create(): ErrorReporter = this

    /** Path of the shared public directory of the given type, e.g. Environment.DIRECTORY_DOCUMENTS. */
    fun directoryOf(type: String): String = Environment.getExternalStoragePublicDirectory(type).absolutePath
}
