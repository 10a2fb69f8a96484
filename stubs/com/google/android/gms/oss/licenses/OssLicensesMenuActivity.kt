// Stand-in for play-services-oss-licenses (not served here): a screen that lists the open-source licences from assets/oss_licenses.txt.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the title set by [setActivityTitle] and the licence list, one library per line.
 */
open class OssLicensesMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        val text = TextView(this).apply {
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            // This stub shows the whole asset as one text, while the real screen lists the
            // libraries, and each one opens its own licence.
            text = assets.open(LICENSES_ASSET).bufferedReader().use { it.readText() }
        }
        setContentView(ScrollView(this).apply { addView(text) })
    }

    companion object {
        private const val LICENSES_ASSET = "oss_licenses.txt"
        private var activityTitle: String? = null

        /** The title of the next licence screen opened. */
        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
