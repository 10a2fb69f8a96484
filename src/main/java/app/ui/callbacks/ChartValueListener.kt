/*
 * Shows a toast with the tapped chart entry as "x : y". x is formatted with the chart's x-axis
 * formatter and y with the left-axis formatter, so the text matches the axis labels. Both values
 * of kind build the same text, and clearing the selection does nothing.
 */
package app.ui.callbacks

import app.ui.chart.BehaviorLabelFormatter
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.hjq.toast.Toaster
import text.StringBuilderFactory

class ChartValueListener(
    private val chart: BarLineChartBase<*>,
    private val kind: Int
) : OnChartValueSelectedListener {
    override fun onValueSelected(e: Entry, h: Highlight) {
        if (kind == 0) {
            val valueFormatter = chart.getXAxis().getValueFormatter()
            // A BehaviorLabelFormatter formats x through its own format method. Any other formatter
            // uses getFormattedValue.
            val formattedX: String = if (valueFormatter is BehaviorLabelFormatter) {
                valueFormatter.format(e.x)
            } else {
                valueFormatter.getFormattedValue(e.x)
            }
            val formattedY: String = chart.getAxisLeft().getValueFormatter().getFormattedValue(e.y)
            // For example, an x label "A" and a y value "3" produce "A : 3".
            val sb = StringBuilderFactory.of(formattedX, " : ")
            sb.append(formattedY)
            val text = sb.toString()
            if (text.length != 0) {
                Toaster.show(text)
            }
        } else {
            val valueFormatter = chart.getXAxis().getValueFormatter()
            val formattedX: String = if (valueFormatter is BehaviorLabelFormatter) {
                valueFormatter.format(e.x)
            } else {
                valueFormatter.getFormattedValue(e.x)
            }
            val sb = StringBuilderFactory.of(formattedX, " : ")
            sb.append(chart.getAxisLeft().getValueFormatter().getFormattedValue(e.y))
            val valueText = sb.toString()
            if (valueText.length != 0) {
                Toaster.show(valueText)
            }
        }
    }

    override fun onNothingSelected() {
    }
}
