// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): dp to pixel conversion.
package me.jessyan.autosize.utils

import android.content.Context

object AutoSizeUtils {
    /** [dpValue] dp in pixels on this screen, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
