package app.query

import app.schedule.ColorPalette
import app.schedule.DateUtils
import app.ui.chart.DateValueFormatter
import app.ui.chart.IntegerValueFormatter
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Draws a list of BehaviorCountBean on one of the statistics bar charts (kind 0 daily, 1 negative,
 * 2 positive), as ChartDataConsumer does for the aspiration chart: bars 10 x-units apart, labelled
 * with the behaviours, reusing data set 0 when the chart has one. The negative and positive charts
 * also show the range and its total in their total text.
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
        fragment.notifyHost()
        var index = 0f
        val values = data.map { b -> BarEntry(index.also { index += 10 }, b.behaviorCount.toFloat()) }
        chart.xAxis.labelCount = data.size
        chart.xAxis.valueFormatter = DateValueFormatter(data)
        if (chart.data != null && chart.barData.dataSetCount > 0) {
            val set1 = chart.barData.getDataSetByIndex(0) as BarDataSet
            set1.values = values
            set1.notifyDataSetChanged()
            chart.barData.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(values, fragment.getString(R.string.behavior_count))
            set1.setDrawIcons(false)
            set1.colors = ColorPalette.colors.shuffled()
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(set1)
            val barData = BarData(dataSets)
            barData.setValueFormatter(IntegerValueFormatter(0))
            barData.setValueTextSize(10f)
            barData.barWidth = 9f
            chart.data = barData
        }
        chart.invalidate()
        val range = DateUtils.formatDateSeconds(rangeStart) + "-" + DateUtils.formatDateSeconds(rangeEnd)
        val total = data.sumOf { it.behaviorCount }.toString()
        when (kind) {
            1 -> fragment.textNegativeTotal.text = fragment.getString(R.string.statics_range_total, range, total)
            2 -> fragment.textPositiveTotal.text = fragment.getString(R.string.statics_range_total, range, total)
        }
    }
}
