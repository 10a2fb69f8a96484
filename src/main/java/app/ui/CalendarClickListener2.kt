package app.ui

import android.view.View
import com.haibin.calendarview.CalendarView

/**
 * clickType 0 and 1 both open the year view. Any other value goes back to today.
 */
class CalendarClickListener2(calendarFragment: CalendarFragment2, clickType: Int) :
    View.OnClickListener {
    val clickType: Int
    val calendarFragment: CalendarFragment2

    init {
        this.clickType = clickType
        this.calendarFragment = calendarFragment
    }

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                calendarFragment.showYearView()
            }
            1 -> {
                calendarFragment.showYearView()
            }
            else -> {
                // Back to today's month and day.
                (calendarFragment.binding!!.calendarView as CalendarView).scrollToCurrent()
            }
        }
    }
}
