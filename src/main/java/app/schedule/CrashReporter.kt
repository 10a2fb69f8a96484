/*
 * Sends a caught error to two places: the Android log under the "carptree" tag and Bugly's
 * caught-exception report.
 */
package app.schedule

import android.util.Log
import com.tencent.bugly.crashreport.CrashReport

object CrashReporter {
    /**
     * Logs the error and hands it to Bugly, which drops it until the SDKs are started.
     */
    @JvmStatic
    fun report(error: Throwable) {
        Log.e("carptree", error.message, error)
        CrashReport.postCatchedException(error)
    }
}
