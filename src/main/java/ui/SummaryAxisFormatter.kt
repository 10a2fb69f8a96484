/*
 * Maps chart x values to point labels by truncating to an index, so 2.7 reads as point 2, and any
 * index outside the list gives an empty label.
 */
package ui

import com.github.mikephil.charting.formatter.ValueFormatter
import summary.SummaryPoint

/** Labels the summary line's x values, which index [points] ("" outside them). */
class SummaryAxisFormatter(private val points: List<SummaryPoint>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = points.getOrNull(value.toInt())?.label ?: ""
}
