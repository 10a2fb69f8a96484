package app.ui

import app.bundle.DiaryMarks
import com.haibin.calendarview.Calendar as CalendarScheme
import app.databinding.CalendarFragmentBinding
import com.mimeza.carptree.business.db.model.Record
import com.haibin.calendarview.CalendarView
import io.reactivex.rxjava3.functions.Consumer
import java.util.Calendar
import java.util.Date

/**
 * Turns a queried list of records into calendar marks. Mode 0 handles one month; any other mode
 * handles a whole year.
 */
class SchemeDateConsumer(
    val fragment: CalendarFragment2,
    val mode: Int
) : Consumer<Any> {
    override fun accept(any: Any) {
        when (mode) {
            // Records of one month: their schemes replace the ones shown in the calendar
            0 -> {
                this.fragment.recordsByDate.clear()
                val schemeMap: HashMap<String, CalendarScheme> = HashMap<String, CalendarScheme>()
                // Two records on the same day share one key, so the later record replaces the
                // earlier one in both maps.
                for (record in any as List<Record>) {
                    val calendar: Calendar = Calendar.getInstance()
                    // record.time is in seconds and Date takes milliseconds; for example,
                    // 1_700_000_000 becomes 1_700_000_000_000.
                    calendar.time = Date(record.time * 1000L)
                    val year: Int = calendar.get(1)
                    // Calendar months are zero-based, so adding 1 gives 1..12.
                    val month: Int = calendar.get(2) + 1
                    val day: Int = calendar.get(5)
                    // A score of zero counts as non-negative and gets the first colour.
                    val schemeColor: Int = if (record.score >= 0) this.fragment.resources.getColor(2131100435) else this.fragment.resources.getColor(2131100417)
                    val emoji: String = if (DiaryMarks.isMarked(record)) "\ud83d\udcd7" else " "
                    val calendarScheme: CalendarScheme = CalendarScheme()
                    calendarScheme.year = year
                    calendarScheme.month = month
                    calendarScheme.day = day
                    calendarScheme.schemeColor = schemeColor
                    calendarScheme.scheme = emoji
                    schemeMap[calendarScheme.toString()] = calendarScheme
                    // This uses the same key as the scheme map, so a tapped date can be matched
                    // back to its record.
                    this.fragment.recordsByDate[calendarScheme.toString()] = record
                }
                // Set after the loop, so an empty month also replaces the previous month's map.
                this.fragment.schemes = schemeMap
                val fragmentCalendarBinding: CalendarFragmentBinding = this.fragment.binding!!
                (fragmentCalendarBinding.calendarView as CalendarView).setSchemeDate(schemeMap)
            }
            // Records of a whole year; the month's schemes are added on top of them again
            else -> {
                val eventMap: HashMap<String, CalendarScheme> = HashMap<String, CalendarScheme>()
                for (record in any as List<Record>) {
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = Date(record.time * 1000L)
                    val year: Int = calendar.get(1)
                    val month: Int = calendar.get(2) + 1
                    val date: Int = calendar.get(5)
                    val schemeColor: Int = if (record.score >= 0) this.fragment.resources.getColor(2131100435) else this.fragment.resources.getColor(2131100417)
                    val scheme: CalendarScheme = CalendarScheme()
                    scheme.year = year
                    scheme.month = month
                    scheme.day = date
                    scheme.schemeColor = schemeColor
                    // Year marks carry no marker string. Only the month overlay below adds one.
                    scheme.scheme = " "
                    eventMap[scheme.toString()] = scheme
                }
                val fragmentBinding: CalendarFragmentBinding = this.fragment.binding!!
                (fragmentBinding.calendarView as CalendarView).setSchemeDate(eventMap)
                val calendarView: CalendarView = fragmentBinding.calendarView as CalendarView
                val events: HashMap<String, CalendarScheme> = this.fragment.schemes
                // Where both maps have a day, the month scheme replaces the year one, so the
                // month's marker wins.
                calendarView.addSchemeDate(events)
            }
        }
    }
}
