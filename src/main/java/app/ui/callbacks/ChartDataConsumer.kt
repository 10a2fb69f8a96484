/*
 * Binds loaded chart data for one of two screens, chosen by the kind the public constructors fix:
 * kind 0 fills a horizontal bar chart of behaviour counts on the aspiration detail screen, any
 * other kind fills the growth line chart on the statistics fragment. accept casts its input
 * according to that kind, so a subscriber must emit a List<BehaviorCountBean> for the detail
 * screen and an ArrayList<Entry> for the statistics screen. rangeStart and rangeEnd are seconds
 * that are formatted into the range labels before the chart is bound. The static bindBars does the
 * bar chart work and can be called without a consumer instance.
 */
package app.ui.callbacks

import android.widget.TextView
import app.schedule.ColorPalette
import app.schedule.DateUtils
import app.ui.chart.BehaviorLabelFormatter
import app.ui.chart.DayAxisFormatter
import app.ui.chart.IntegerValueFormatter
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import io.reactivex.rxjava3.functions.Consumer
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList

/**
 * Kept private so kind, target type and chart type always come in the matching pairs the casts in
 * accept rely on.
 */
class ChartDataConsumer private constructor(
    private val kind: Int,
    private val target: Any,
    private val rangeStart: Int,
    private val rangeEnd: Int,
    private val chart: BarLineChartBase<*>
) : Consumer<Any> {
    /**
     * Detail screen variant, kind 0.
     */
    constructor(
        activity: OriginalAspirationDetailActivity,
        chart: HorizontalBarChart,
        rangeStart: Int,
        rangeEnd: Int
    ) : this(0, activity, rangeStart, rangeEnd, chart)

    /**
     * Statistics screen variant, kind 1.
     */
    constructor(fragment: StaticsFragment, rangeStart: Int, rangeEnd: Int, chart: LineChart) : this(
        1,
        fragment,
        rangeStart,
        rangeEnd,
        chart
    )

    override fun accept(data: Any) {
        when (kind) {
            0 -> {
                val activity = target as OriginalAspirationDetailActivity
                data as List<BehaviorCountBean>
                // The loading dialog is closed before any layout or chart change.
                activity.dismissLoadingDialog()
                // Short lists get a lower chart, 50dp per bar
                val chart = chart as HorizontalBarChart
                // Example: 3 beans give a 150dp chart converted through AutoSizeUtils; lists of 8
                // or more keep the height from the layout.
                if (data.size < 8) {
                    val params = chart.layoutParams
                    params.height = AutoSizeUtils.dp2px(App.instance, (data.size * 50).toFloat())
                    chart.layoutParams = params
                }
                // rangeEnd equal to the activity's rangeAll value shows the "all data" text
                // instead of an end date.
                val endDateStr = if (rangeEnd == activity.rangeAll)
                    activity.getString(R.string.all_data)
                else DateUtils.formatDateSeconds(rangeEnd)
                (activity.rangeText.value as TextView).text =
                    DateUtils.formatDateSeconds(rangeStart) + "-" + endDateStr
                bindBars(chart, data, activity.getString(R.string.behavior_count))
            }
            else -> {
                val fragment = target as StaticsFragment
                val counts = data as ArrayList<Entry>
                val endDate = DateUtils.formatDateSeconds(rangeEnd)
                // Needs the fragment's view binding to be present; the !! throws otherwise.
                fragment.binding!!.summary.text =
                    fragment.getString(R.string.statics_summary, DateUtils.formatDateSeconds(rangeStart), endDate)
                // Each y is truncated to an int before summing, so entries 1.0, 2.0 and 3.0 show
                // "6".
                fragment.textGrowthTotal.text = counts.sumOf { it.y.toInt() }.toString()
                val chart = chart as LineChart
                val xAxis = chart.xAxis
                // The formatter gets rangeStart before it is installed on the x axis, so axis
                // labels are produced relative to this range.
                val formatter = DayAxisFormatter()
                formatter.rangeStart = rangeStart
                xAxis.valueFormatter = formatter
                // Setting the entries on the chart is left to the fragment's own bindGrowthData.
                StaticsFragment.bindGrowthData(fragment, counts, chart)
            }
        }
    }

    companion object {
        /**
         * Shows one bar per behaviour count on [chart], labelled with the behaviours; the data set
         * gets [label].
         */
        @JvmStatic
        fun bindBars(chart: HorizontalBarChart, data: List<BehaviorCountBean>, label: String) {
            // Bars sit 10 x-units apart (0, 10, 20, ...), and a barWidth of 9 leaves a 1-unit
            // gap. BehaviorLabelFormatter gets the same list so labels line up with entries.
            var index = 0f
            // index.also returns the old value before adding 10, so 3 beans give x values 0, 10
            // and 20 in list order.
            val values = data.map { bean ->
                BarEntry(
                    index.also { index += 10 }, bean.behaviorCount.toFloat()
                )
            }
            // One axis label per bar, formatted from the same list.
            chart.xAxis.labelCount = data.size
            chart.xAxis.valueFormatter = BehaviorLabelFormatter(data)
            // When the chart already has a data set, only its values are swapped, so the first
            // bind's label and colours stay; the notify chain runs data set, bar data, then chart
            // before invalidate redraws.
            if (chart.data != null && chart.barData.dataSetCount > 0) {
                val dataSet = chart.barData.getDataSetByIndex(0) as BarDataSet
                dataSet.values = values
                dataSet.notifyDataSetChanged()
                chart.barData.notifyDataChanged()
                chart.notifyDataSetChanged()
                chart.invalidate()
            } else {
                // First bind: a new data set with the given label and no icons.
                val dataSet = BarDataSet(values, label)
                dataSet.setDrawIcons(false)
                // The palette is shuffled on each new data set, so bar colours differ from one
                // chart creation to the next.
                val shuffledColors = ColorPalette.colors.shuffled()
                dataSet.colors = shuffledColors
                val dataSets: ArrayList<IBarDataSet> = ArrayList()
                dataSets.add(dataSet)
                val barData = BarData(dataSets)
                barData.setValueFormatter(IntegerValueFormatter(0))
                barData.setValueTextSize(10f)
                barData.barWidth = 9f
                chart.data = barData
            }
        }
    }
}
