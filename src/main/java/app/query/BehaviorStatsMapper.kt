/*
 * One Function per step of the statistics screen's pipeline, chosen by kind. Kind 1 ignores its
 * input and runs the yearly SQL. Kind 2 turns that cursor into chart entries. The other kinds join
 * a count cursor with the fragment's behaviour list. Each branch that reads a cursor converts it
 * through the fragment's cursorHelper and closes the cursor itself.
 */
package app.query

import android.database.Cursor
import com.github.mikephil.charting.data.Entry
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.business.bean.BehaviorIdCountBean
import com.mimeza.carptree.business.bean.MonthGrowthScoreBean
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * The statistics screen's data steps, by kind:
 * 0, 3, 4: a BehaviorCountQuery cursor to one BehaviorCountBean per daily (0), negative (3) or
 * positive (4) behaviour, in list order, 0 when the behaviour has no row;
 * 1: the growth chart's year (growthYear): a cursor of month (01..12) and total_score;
 * 2: that cursor to twelve entries, x = month 1..12, y = the month's summed daily score.
 */
class BehaviorStatsMapper(
    private val fragment: StaticsFragment,
    private val kind: Int
) : Function<Any, Any> {
    override fun apply(value: Any): Any {
        when (kind) {
            1 -> {
                // clear followed by set gives local midnight on 1 January of growthYear; end is
                // one year later, so the half-open range covers exactly that year.
                val start = java.util.Calendar.getInstance().apply {
                    clear()
                    set(fragment.growthYear, 0, 1)
                }
                val end = (start.clone() as java.util.Calendar).apply { add(java.util.Calendar.YEAR, 1) }
                // Times are compared in epoch seconds and months are taken in local time, so each
                // row is a two-digit month and its score sum; months with no records have no row.
                return LitePal.findBySQL(
                    "select strftime('%m', time, 'unixepoch', 'localtime') as month, sum(score) as total_score " +
                        "from Record where time >= ? and time < ? group by month",
                    (start.timeInMillis / 1000).toString(),
                    (end.timeInMillis / 1000).toString()
                )!!
            }

            2 -> {
                val cursor = value as Cursor
                @Suppress("UNCHECKED_CAST")
                val months = fragment.cursorHelper.cursorToObjList(cursor, MonthGrowthScoreBean::class.java)
                    as List<MonthGrowthScoreBean>
                cursor.close()
                val entries = ArrayList<Entry>()
                for (month in 1..12) {
                    // Months are matched by number, so "03" matches 3, and a missing month gives y
                    // 0; for example, a single row 03 with score 40 yields (3, 40), while the
                    // other eleven months get 0.
                    val bean = months.firstOrNull { it.month?.toIntOrNull() == month }
                    entries.add(Entry(month.toFloat(), (bean?.total_score ?: 0).toFloat()))
                }
                return entries
            }

            else -> {
                val cursor = value as Cursor
                @Suppress("UNCHECKED_CAST")
                val list = fragment.cursorHelper.cursorToObjList(cursor, BehaviorIdCountBean::class.java)
                    as List<BehaviorIdCountBean>
                cursor.close()
                val behaviors = when (kind) {
                    0 -> fragment.dailyData
                    3 -> fragment.negativeData
                    else -> fragment.positiveData
                }
                // Each behaviour scans the whole count list; for example, rows {id 7: 3} and
                // behaviours 7 and 9 give counts 3 and 0.
                return behaviors.map { item ->
                    val behavior = item as Behavior
                    val bean = BehaviorCountBean()
                    bean.setBehaviorCount(list.firstOrNull { it.behaviorId == behavior.id }?.behaviorCount ?: 0)
                    bean.setBehavior(behavior)
                    bean
                }
            }
        }
    }
}
