/*
 * Inflates calendar_layout and finds the calendar view, the year label and the month-day label by
 * ID, then returns them with the root in one binding object.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import com.mimeza.carptree.R

/**
 * Views of R.layout.calendar_layout, the date picker of CalendarFragment.
 */
class CalendarLayoutBinding(
    val root: View,
    val mCalendarView: CalendarView,
    val mTvYear: TextView,
    val mTvMonthDay: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CalendarLayoutBinding {
            // If attachToParent is true, the returned root is the parent, and all three lookups
            // search the whole parent.
            val root = inflater.inflate(R.layout.calendar_layout, parent, attachToParent)
            return CalendarLayoutBinding(
                root,
                root.findViewById(R.id.mCalendarView),
                root.findViewById(R.id.mTvYear),
                root.findViewById(R.id.mTvMonthDay)
            )
        }
    }
}
