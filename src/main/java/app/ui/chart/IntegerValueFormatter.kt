/*
 * Chart value labels that drop the fraction.
 */
package app.ui.chart

import com.github.mikephil.charting.formatter.ValueFormatter

/** Shows chart values as whole numbers, e.g. 3.0 as "3". [kind] only tells the call sites apart. */
class IntegerValueFormatter(private val kind: Int) : ValueFormatter() {
    /**
     * toInt truncates toward zero, so 3.9 shows as "3" and -2.5 as "-2".
     */
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
