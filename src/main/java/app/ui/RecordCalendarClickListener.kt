/*
 * Click handler shared by the calendar's year text (type 0), its title (1) and its today button
 * (2), each calling back into the RecordCalendarFragment it was built with.
 */
package app.ui

import android.view.View

/**
 * clickType 0 and 1 both open the year view. Any other value goes back to today.
 */
class RecordCalendarClickListener(calendarFragment: RecordCalendarFragment, clickType: Int) :
    View.OnClickListener {
    val clickType: Int
    val calendarFragment: RecordCalendarFragment

    init {
        this.clickType = clickType
        this.calendarFragment = calendarFragment
    }

    override fun onClick(v: View?) {
        // The else branch needs the fragment's binding, which is set only while its view exists.
        when (clickType) {
            0 -> {
                calendarFragment.showYearView()
            }
            1 -> {
                calendarFragment.showYearView()
            }
            else -> {
                // Back to today's month and day.
                calendarFragment.binding!!.calendarView.scrollToCurrent()
            }
        }
    }
}
