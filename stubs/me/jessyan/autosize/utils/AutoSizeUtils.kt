// Stand-in for AndroidAutoSize (me.jessyan, not served here): unit conversion.
package me.jessyan.autosize.utils

import android.content.Context
import android.util.TypedValue

object AutoSizeUtils {
    /** [dpValue] dp in pixels, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics) + 0.5f).toInt()
}
