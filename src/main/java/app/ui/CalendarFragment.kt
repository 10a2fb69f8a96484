/*
 * Dialog that shows a calendar, opened at the day from the selectTime argument when one is given,
 * else at the calendar view's current day. The header shows the year and the month and day.
 * Tapping either label opens the year picker through CalendarClickListener. CalendarListener
 * updates the header on year and month changes, and day selection goes to MultiDispatcher.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.core.bridge.MultiDispatcher
import app.databinding.CalendarLayoutBinding
import com.mimeza.carptree.R
import java.util.Calendar
import java.util.Date
import datepicker.DateSelectedListener

class CalendarFragment : DialogFragment() {
    var binding: CalendarLayoutBinding? = null
    var listener: CalendarListener? = null
    /**
     * Told the picked day, in milliseconds.
     */
    var calendarHelper: DateSelectedListener? = null
    var selectedYear = 0
    /**
     * -1 means no preset time was given.
     */
    var selectTime = -1L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CalendarLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a null arguments bundle gives -1 here, because Bundle.getLong returns 0 for a
        // missing key.
        selectTime = arguments?.getLong("selectTime") ?: -1L
        var (year, month, day) = with(binding!!.mCalendarView) { Triple(curYear, curMonth, curDay) }

        if (selectTime != -1L) {
            val calendar = Calendar.getInstance().apply { time = Date(selectTime) }
            year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so adding 1 makes January 1 for the header text and
            // scrollToCalendar.
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
            binding!!.mCalendarView.scrollToCalendar(year, month, day)
        }

        binding!!.mTvYear.run {
            setOnClickListener(CalendarClickListener(this@CalendarFragment, 0))
            text = year.toString()
        }

        // Kept for refreshYear, which opens the year picker at this year. In this code it is set
        // only here.
        this@CalendarFragment.selectedYear = year

        binding!!.mTvMonthDay.run {
            setOnClickListener(CalendarClickListener(this@CalendarFragment, 1))
            text = getString(R.string.stat_day, month, day)
        }

        with(binding!!.mCalendarView) {
            setOnYearChangeListener(CalendarListener(this@CalendarFragment))
            setOnCalendarSelectListener(MultiDispatcher(this@CalendarFragment, 15))
            setOnMonthChangeListener(CalendarListener(this@CalendarFragment))
        }
    }

    /**
     * Shows the year grid, hides the year label, and puts the year into the month and day label.
     * CalendarListener.onMonthChange makes the year label visible again.
     */
    fun refreshYear() {
        binding!!.mCalendarView.showYearSelectLayout(selectedYear)
        binding!!.mTvYear.visibility = View.GONE
        binding!!.mTvMonthDay.text = selectedYear.toString()
    }
}
