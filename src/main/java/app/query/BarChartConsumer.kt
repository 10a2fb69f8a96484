/*
 * The last step of a statistics query subscription. It closes the loading dialog, draws the bars
 * and redraws the chart. For the negative and positive charts it also writes the date range and
 * the count sum into that chart's total label.
 */
package app.query

import app.schedule.DateUtils
import com.github.mikephil.charting.charts.HorizontalBarChart
import app.ui.callbacks.ChartDataConsumer
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Draws a list of BehaviorCountBean on one of the statistics bar charts (kind 0 daily, 1 negative,
 * 2 positive) through ChartDataConsumer.bindBars, as the aspiration chart does. The negative and
 * positive charts also show the range and its total in their total text.
 */
class BarChartConsumer(
    private val fragment: StaticsFragment,
    private val chart: HorizontalBarChart,
    private val rangeStart: Int,
    private val rangeEnd: Int,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(data: Any) {
        @Suppress("UNCHECKED_CAST")
        data as List<BehaviorCountBean>
        fragment.dismissLoadingDialog()
        ChartDataConsumer.bindBars(chart, data, fragment.getString(R.string.behavior_count))
        chart.invalidate()
        val range = DateUtils.formatDateSeconds(rangeStart) + "-" + DateUtils.formatDateSeconds(rangeEnd)
        // For example, counts 2, 0 and 5 give the total "7".
        val total = data.sumOf { it.behaviorCount }.toString()
        // Kind 0 and any other kind skip the label update.
        when (kind) {
            1 -> fragment.textNegativeTotal.text = fragment.getString(R.string.statics_range_total, range, total)
            2 -> fragment.textPositiveTotal.text = fragment.getString(R.string.statics_range_total, range, total)
        }
    }
}
