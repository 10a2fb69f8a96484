package app.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.haibin.calendarview.CalendarView

/**
 * Views of the calendar dialog layout (RecordCalendarFragment): yearText is the small year label,
 * titleText the month-day title, todayText the day number on the "today" button.
 */
class CalendarFragmentBinding(
    val root: LinearLayout,
    val calendarView: CalendarView,
    val todayLayout: FrameLayout,
    val yearText: TextView,
    val titleText: TextView,
    val todayText: TextView,
)
