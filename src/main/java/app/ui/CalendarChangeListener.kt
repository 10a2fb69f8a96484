package app.ui

import android.view.View
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import k2.o_2
import k2.r_2
import k2.s_2

class CalendarChangeListener(fragment: CalendarFragment2) : s_2,
    r_2,
    o_2 {
    val fragment: CalendarFragment2

    init {
        this.fragment = fragment
    }

    /**
     * On a year change the header shows the year. Records reload only while the year view is
     * visible.
     */
    override fun b(year: Int) {
        fragment.currentYear = year
        fragment.binding!!.run {
            (yearText as TextView).text = year.toString()
            if ((calendarView as CalendarView).e.visibility == View.VISIBLE) {
                fragment.loadYearRecords()
            }
        }
    }

    /**
     * On a month change, i2 fills the formatted header and i is shown beside it, then records for
     * that month load.
     */
    override fun a(i: Int, i2: Int) {
        fragment.binding!!.run {
            (selectedDateText as TextView).visibility = View.VISIBLE
            (yearText as TextView).text = fragment.getString(2132017672, i2)
            (selectedDateText as TextView).text = i.toString()
            fragment.loadMonthRecords(i, i2)
        }
    }
}
