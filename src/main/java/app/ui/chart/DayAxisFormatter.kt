/*
 * Makes chart axis labels for whole-day offsets from a start time.
 */
package app.ui.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Labels day x values: x days after [rangeStart] (seconds), as "MM.dd". */
class DayAxisFormatter : ValueFormatter() {
    /**
     * Set this before the chart draws. While it is 0, labels count days from the Unix epoch.
     */
    var rangeStart: Int = 0

    /**
     * For example, value 2.9 truncates to 2 days and adds 172800 s. The date is formatted in the
     * default time zone and locale.
     */
    override fun getFormattedValue(value: Float): String =
        SimpleDateFormat("MM.dd", Locale.getDefault()).format(Date((rangeStart + value.toLong() * 86400) * 1000L))
}
