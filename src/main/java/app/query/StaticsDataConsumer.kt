/*
 * Receives the result of one of StaticsFragment's background loads and writes it into that
 * fragment, with the constructor's kind telling how to read the untyped value. List results are
 * stored before the chart load they start, growth entries are drawn straight away, and every other
 * kind treats the value as an error.
 */
package app.query

import app.schedule.ErrorReporter
import app.ui.chart.IntegerValueFormatter
import com.github.mikephil.charting.data.Entry
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Results of the statistics screen's loads, by kind:
 * 1, 6, 8: the daily, negative or positive behaviour list: kept with its id list for
 * BehaviorCountQuery, then that chart's week is loaded;
 * 3: the year growth entries (BehaviorStatsMapper 2), drawn on the growth chart;
 * 0, 2, 4, 5, 7: a failed load: the loading dialog is closed and the error logged.
 */
class StaticsDataConsumer(
    private val fragment: StaticsFragment,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1, 6, 8 -> {
                @Suppress("UNCHECKED_CAST")
                val behaviors = value as List<Behavior>
                // Joins the ids with commas in list order, e.g. behaviours with ids 4 and 9 give
                // "4,9".
                val ids = behaviors.joinToString(",") { it.id.toString() }
                when (kind) {
                    1 -> {
                        // The data and ids are set before the week load is called, so a load that
                        // reads these fields sees this result.
                        fragment.dailyData = behaviors
                        fragment.dailyBehaviorIds = ids
                        fragment.loadDailyWeek()
                    }
                    6 -> {
                        fragment.negativeData = behaviors
                        fragment.negativeBehaviorIds = ids
                        fragment.loadNegativeWeek()
                    }
                    else -> {
                        fragment.positiveData = behaviors
                        fragment.positiveBehaviorIds = ids
                        fragment.loadPositiveWeek()
                    }
                }
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val entries = value as ArrayList<Entry>
                fragment.dismissLoadingDialog()
                fragment.binding!!.summary.text = fragment.growthYear.toString()
                // The total adds every entry's y and truncates it, e.g. y values 2.0, 3.0 and 1.0
                // show "6".
                fragment.textGrowthTotal.text = entries.sumOf { it.y.toDouble() }.toInt().toString()
                fragment.chartGrowth.xAxis.valueFormatter = IntegerValueFormatter(0)
                StaticsFragment.bindGrowthData(fragment, entries, fragment.chartGrowth)
            }

            else -> {
                fragment.dismissLoadingDialog()
                // These kinds must carry a Throwable; the cast throws on any other value.
                ErrorReporter.log(value as Throwable)
            }
        }
    }
}
