/*
 * Turns records emitted through an RxJava consumer into scheme marks on the fragment's calendar
 * view. Mode 0 handles one month: it rebuilds the fragment's recordsByDate and schemes maps and
 * shows only those marks. Any other mode handles a whole year: it shows a plain coloured mark for
 * each record, then adds back the schemes saved by the last mode-0 call. The month's marks
 * therefore survive a year update only if the month data was delivered first.
 */
package app.ui

import com.mimeza.carptree.R
import app.bundle.DiaryMarks
import com.haibin.calendarview.Calendar as CalendarScheme
import app.databinding.CalendarFragmentBinding
import com.mimeza.carptree.business.db.model.Record
import io.reactivex.rxjava3.functions.Consumer
import java.util.Calendar
import java.util.Date

class SchemeDateConsumer(
    val fragment: RecordCalendarFragment,
    val mode: Int
) : Consumer<Any> {
    override fun accept(records: Any) {
        when (mode) {
            // Records of one month: their schemes replace the ones shown in the calendar
            0 -> {
                this.fragment.recordsByDate.clear()
                val schemeMap: HashMap<String, CalendarScheme> = HashMap<String, CalendarScheme>()
                for (record in records as List<Record>) {
                    val calendar: Calendar = Calendar.getInstance()
                    // record.time is in seconds. Multiplying by 1000L gives milliseconds as a
                    // Long, so 86400 becomes 86,400,000. Year, month and day are read in the
                    // device's default time zone.
                    calendar.time = Date(record.time * 1000L)
                    val year: Int = calendar.get(Calendar.YEAR)
                    // Calendar.MONTH is zero-based, so January's 0 becomes 1.
                    val month: Int = calendar.get(Calendar.MONTH) + 1
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    // A score of exactly 0 takes the positive colour.
                    val schemeColor: Int = if (record.score >= 0) this.fragment.resources.getColor(R.color.calendar_score_positive) else this.fragment.resources.getColor(R.color.calendar_score_negative)
                    val emoji: String = if (DiaryMarks.isMarked(record)) "\ud83d\udcd7" else " "
                    val calendarScheme: CalendarScheme = CalendarScheme()
                    calendarScheme.year = year
                    calendarScheme.month = month
                    calendarScheme.day = day
                    calendarScheme.schemeColor = schemeColor
                    calendarScheme.scheme = emoji
                    // Both maps use the same toString() key. A later record with an equal key
                    // replaces the earlier one in both maps.
                    schemeMap[calendarScheme.toString()] = calendarScheme
                    this.fragment.recordsByDate[calendarScheme.toString()] = record
                }
                // Set after the loop, so an empty month also replaces the previous month's map.
                this.fragment.schemes = schemeMap
                // Requires the fragment's binding to be set; !! throws a NullPointerException when
                // it is null.
                val fragmentCalendarBinding: CalendarFragmentBinding = this.fragment.binding!!
                fragmentCalendarBinding.calendarView.setSchemeDate(schemeMap)
            }
            // Records of a whole year; the month's schemes are added on top of them again
            else -> {
                val eventMap: HashMap<String, CalendarScheme> = HashMap<String, CalendarScheme>()
                for (record in records as List<Record>) {
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = Date(record.time * 1000L)
                    val year: Int = calendar.get(Calendar.YEAR)
                    val month: Int = calendar.get(Calendar.MONTH) + 1
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    val schemeColor: Int = if (record.score >= 0) this.fragment.resources.getColor(R.color.calendar_score_positive) else this.fragment.resources.getColor(R.color.calendar_score_negative)
                    val scheme: CalendarScheme = CalendarScheme()
                    scheme.year = year
                    scheme.month = month
                    scheme.day = day
                    scheme.schemeColor = schemeColor
                    // Year marks carry only blank text, so a marked record's text comes only from
                    // the month schemes added below.
                    scheme.scheme = " "
                    eventMap[scheme.toString()] = scheme
                }
                val fragmentBinding: CalendarFragmentBinding = this.fragment.binding!!
                fragmentBinding.calendarView.setSchemeDate(eventMap)
                // Runs after setSchemeDate has replaced the shown marks with the year's. Swapping
                // these two calls would lose the month's schemes.
                fragmentBinding.calendarView.addSchemeDate(this.fragment.schemes)
            }
        }
    }
}
