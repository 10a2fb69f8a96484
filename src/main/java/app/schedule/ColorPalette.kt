/*
 * Ten fixed bar colours built with Color.rgb, kept in one read-only list that every chart reading
 * it shares.
 */
package app.schedule

import android.graphics.Color

/** Bar colours of the behaviour charts. */
object ColorPalette {
    @JvmStatic
    val colors: List<Int> = listOf(
        Color.rgb(76, 175, 80), Color.rgb(33, 150, 243), Color.rgb(255, 152, 0), Color.rgb(156, 39, 176),
        Color.rgb(0, 150, 136), Color.rgb(244, 67, 54), Color.rgb(121, 85, 72), Color.rgb(63, 81, 181),
        Color.rgb(205, 220, 57), Color.rgb(233, 30, 99)
    )
}
