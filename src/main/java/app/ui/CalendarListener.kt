/*
 * Keeps the calendar dialog's header labels in step with the calendar view. A month change
 * restores the year label and shows the month, while a year change shows the year in the month and
 * day label.
 */
package app.ui

import android.view.View
import com.mimeza.carptree.R
import com.haibin.calendarview.CalendarView

class CalendarListener(private val owner: CalendarFragment) : CalendarView.OnYearChangeListener,
    CalendarView.OnMonthChangeListener {
    override fun onMonthChange(year: Int, month: Int) {
        owner.run {
            // Undoes the hiding done by refreshYear when the user leaves the year grid by picking
            // a month.
            binding!!.mTvYear.visibility = View.VISIBLE
            binding!!.mTvMonthDay.text = getString(R.string.stat_month, month)
            binding!!.mTvYear.text = year.toString()
        }
    }

    override fun onYearChange(year: Int) {
        owner.run {
            this.binding!!.mTvMonthDay.text = year.toString()
        }
    }
}
