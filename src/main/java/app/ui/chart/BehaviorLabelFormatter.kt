/*
 * Turns an x position on a bar chart into the text of the behaviour drawn there.
 */
package app.ui.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import com.mimeza.carptree.business.bean.BehaviorCountBean

/**
 * Labels the bars of a behaviour chart: bars sit 10 x-units apart, so x / 10 indexes [list] and
 * the label is that behaviour's content ("" outside the list).
 */
class BehaviorLabelFormatter(private val list: List<BehaviorCountBean>) : ValueFormatter() {
    /**
     * For example, x 20.0 gives index 2, and so does x 25.0, because toInt truncates. A null
     * behaviour or content also yields "".
     */
    fun format(value: Float): String = list.getOrNull((value / 10).toInt())?.behavior?.content ?: ""

    override fun getFormattedValue(value: Float): String = format(value)
}
