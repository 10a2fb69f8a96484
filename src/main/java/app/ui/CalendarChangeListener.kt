package app.ui

import com.mimeza.carptree.R
import android.view.View
import com.haibin.calendarview.CalendarView

class CalendarChangeListener(fragment: RecordCalendarFragment) : CalendarView.OnYearChangeListener,
    CalendarView.OnMonthChangeListener,
    CalendarView.OnYearViewChangeListener {
    val fragment: RecordCalendarFragment

    init {
        this.fragment = fragment
    }

    /**
     * On a year change the header shows the year. Records reload only while the year view is
     * visible.
     */
    override fun onYearChange(year: Int) {
        fragment.currentYear = year
        fragment.binding!!.run {
            titleText.text = year.toString()
            if (calendarView.isYearSelectLayoutVisible()) {
                fragment.loadYearSchemes()
            }
        }
    }

    /**
     * On a month change, month fills the formatted header and year is shown beside it, then records
     * for that month load.
     */
    override fun onMonthChange(year: Int, month: Int) {
        fragment.binding!!.run {
            yearText.visibility = View.VISIBLE
            titleText.text = fragment.getString(R.string.calendar_month, month)
            yearText.text = year.toString()
            fragment.loadMonthSchemes(year, month)
        }
    }

    /**
     * Opening the year view loads the marks of the shown year.
     */
    override fun onYearViewChange(isClose: Boolean) {
        if (!isClose) fragment.loadYearSchemes()
    }
}
