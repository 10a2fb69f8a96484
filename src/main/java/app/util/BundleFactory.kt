/*
 * Gives Java and Kotlin callers a static way to get a new, empty Bundle.
 */
package app.util

import android.os.Bundle

object BundleFactory {
    /**
     * Each call returns a fresh Bundle.
     */
    @JvmStatic
    fun newBundle(): Bundle = Bundle()
}
