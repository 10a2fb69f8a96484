/*
 * Builds chart entries for a time range: it loads the Record rows between startTime and endTime,
 * indexes them by time, then appends one Entry per day to the entries list it was given and
 * returns that same list.
 */
package app.query

import app.schedule.DateUtils
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.github.mikephil.charting.data.Entry
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

// Seconds in one day
private const val ONE_DAY = 86400

class RecordEntryLoader(
    private val fragment: StaticsFragment,
    private val startTime: Int,
    private val endTime: Int,
    private val entries: ArrayList<Entry>
): Function<Any, Any> {
    override fun apply(t: Any): Any {
        val plusDays = (t as Number).toInt()
        fragment.dismissLoadingDialog()
        val list = LitePal.where("time >= ? and time <= ?", startTime.toString(), endTime.toString())
            .order("time asc")
            .find(Record::class.java)
        val records = HashMap<Int, Record>()
        for (record in list) {
            records[record.time] = record
        }
        val startDay = DateUtils.startOfDaySeconds(startTime * 1000L)
        // Days run inclusively, so start 0 and end 172800 give 172800 / 86400 = 2 and i takes 0,
        // 1, 2. A record counts only if its time equals a day start exactly; otherwise that day's
        // y is 0.
        for (i in 0..(endTime - startTime) / ONE_DAY) {
            val dayStartTime = ONE_DAY * i + startTime
            entries += if (records.containsKey(dayStartTime))
                Entry(i.toFloat(), records[dayStartTime]!!.score.toFloat()) else Entry(i.toFloat(),0f)
        }
        return entries
    }
}
