/*
 * Builds a SummaryData for one key. The month or whole year becomes a time range, and the
 * check-ins and day records inside it are each loaded once. The local ranks function and the score
 * loop then filter those two in-memory lists rather than querying again.
 */
package summary

import app.query.BehaviorListQuery
import app.schedule.DateUtils
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * A key's summary from the check-ins of its month or year, counted as the statistics count them:
 * the daily habits by days checked in, the good and bad habits by times; the score line has one
 * point a day (month) or a month (year), from the days' Record scores.
 */
object SummaryCalculator {
    fun calculate(key: SummaryKey): SummaryData {
        val month = key.type == SummaryType.MONTH
        val start = DateUtils.monthStart(key.year, if (month) key.month else 1)
        val end = DateUtils.monthEnd(key.year, if (month) key.month else 12)
        // Rows store time in seconds, so both bounds are divided down from milliseconds, and both
        // ends are inclusive. For a year the range runs from the start of January to the end of
        // December.
        val range = arrayOf("time >= ? and time <= ?", (start.time / 1000).toString(), (end.time / 1000).toString())
        val checks = LitePal.where(*range).find(RecordBehavior::class.java)
        val records = LitePal.where(*range).find(Record::class.java)

        fun ranks(query: BehaviorListQuery, times: Boolean): ArrayList<RankItem> {
            @Suppress("UNCHECKED_CAST")
            val behaviors = query.apply(0) as List<Behavior>
            return behaviors.map { behavior ->
                val rows = checks.filter { it.behaviorId == behavior.id }
                // Habits with no check-in in the range still appear, with 0. sortedByDescending is
                // stable, so equal counts keep the order the query returned.
                RankItem(behavior.content, if (times) rows.sumOf { it.count } else rows.size)
            }.sortedByDescending { it.count }.toCollection(ArrayList())
        }

        val calendar = Calendar.getInstance().apply { time = start }
        // totalCount is the calendar length of the period: 28 to 31 for a month, 365 or 366 for a
        // year.
        val days = calendar.getActualMaximum(if (month) Calendar.DAY_OF_MONTH else Calendar.DAY_OF_YEAR)
        val step = if (month) Calendar.DAY_OF_MONTH else Calendar.MONTH
        val label = SimpleDateFormat(if (month) "MM.dd" else "MMM")
        val points = ArrayList<SummaryPoint>()
        // Each pass makes one point for the slice from the current position to one step later (a
        // day or a month), then leaves the calendar at the next slice.
        while (calendar.time.before(end)) {
            val from = calendar.time
            calendar.add(step, 1)
            // A record counts in a slice when its time is at or after the slice start and before
            // the next one. For example, records of 3 and -1 in one day give that day's point 2.0.
            val score = records.filter { it.time >= from.time / 1000 && it.time < calendar.timeInMillis / 1000 }.sumOf { it.score }
            points.add(SummaryPoint(label.format(from), score.toFloat()))
        }
        return SummaryData(
            key, start.time, end.time,
            totalCount = days,
            doneCount = checks.map { it.time }.distinct().size,
            dailyRanks = ranks(BehaviorListQuery.DAILY, false),
            positiveRanks = ranks(BehaviorListQuery.POSITIVE, true),
            negativeRanks = ranks(BehaviorListQuery.NEGATIVE, true),
            points = points,
        )
    }
}
