/*
 * Builds the calendar view by hand from the layout, then wires date selection, header clicks and
 * month, year and year-view changes to listener objects that call back into it. Record marks come
 * from RecordQueryFunction run off the main thread and go to SchemeDateConsumer with the same kind
 * number: 0 for a month and 1 for a whole year. currentYear links the header, the year view and
 * the year query.
 */
package app.ui

import com.mimeza.carptree.R
import app.chart.ChartValueSelectListener
import app.databinding.CalendarFragmentBinding
import app.backup.AppUtils
import app.behavior.SchedulerHolder
import app.delegate.TypedDelegate
import app.schedule.DateUtils
import com.haibin.calendarview.Calendar as CalendarScheme
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.business.db.model.Record
import com.haibin.calendarview.CalendarView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

/**
 * Shows a calendar whose day marks come from records. The month query feeds schemes and
 * recordsByDate, and the year query reuses schemes as an overlay.
 */
class RecordCalendarFragment : DialogFragment() {
    /**
     * The value is in milliseconds. -1 means no date was passed in the arguments.
     */
    var selectTime: Long = -1
    /**
     * Set only by onCreateView once every required view is found; the other members use it with !!
     * and throw before that.
     */
    var binding: CalendarFragmentBinding? = null
    /**
     * The year shown in the header; it bounds the year query and is passed to the year view.
     */
    var currentYear = 0
    var schemeYear = 0
    var record: Record? = null
    /**
     * Keys match those in schemes, giving one record per marked day.
     */
    val recordsByDate: HashMap<String, Record> = HashMap<String, Record>()
    var schemeDateConsumer: ChartValueSelectListener? = null
    /**
     * Holds the last month's marks so the year view can lay them over its own.
     */
    var schemes: HashMap<String, CalendarScheme> = HashMap<String, CalendarScheme>()
    /**
     * month is 1-based here: onViewCreated adds 1 to Calendar.MONTH and the year query passes 1
     * and 12.
     */
    fun loadMonthSchemes(year: Int, month: Int) {
        // Bounds are divided by 1000 to match the seconds stored in record.time. The query runs on
        // SchedulerHolder.executor, the marks are set on the main thread, and the subscription is
        // bound to this fragment's lifecycle scope.
        Observable.just(1).observeOn(Schedulers.from(SchedulerHolder.executor)).map(RecordQueryFunction(DateUtils.monthStart(year, month).getTime() / 1000, DateUtils.monthEnd(year, month).getTime() / 1000, 0)).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(SchemeDateConsumer(this, 0), ErrorLogger.firstErrorLogger)
    }

    /**
     * Passes kind 1 to both the query and the consumer and uses the second error logger, unlike
     * the month load.
     */
    fun loadYearSchemes() {
        // Covers the start of January through the end of December of currentYear.
        Observable.just(1).observeOn(Schedulers.from(SchedulerHolder.executor)).map(RecordQueryFunction(DateUtils.monthStart(this.currentYear, 1).getTime() / 1000, DateUtils.monthEnd(this.currentYear, 12).getTime() / 1000, 1)).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(SchemeDateConsumer(this, 1), ErrorLogger.secondErrorLogger)
    }

    fun showYearView() {
        // binding!! throws if the view is gone; this method is reached from the header clicks.
        val binding = this.binding!!;
        // Opens the year picker on currentYear and hides the year text, leaving the title to show
        // the year.
        binding.calendarView.showYearSelectLayout(this.currentYear);
        binding.yearText.setVisibility(View.GONE);
        binding.titleText.setText(currentYear.toString());
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, because the fragment attaches the returned view itself.
        val view: View = inflater.inflate(R.layout.fragment_calendar, container, false)
        // missingId always holds the id being looked up, so the exception below names the first view
        // that is missing.
        var missingId: Int = R.id.calendar_view
        // Each later lookup runs only when the previous view was found.
        val calendarView: CalendarView? = AppUtils.findChildViewById(missingId, view) as CalendarView?
        if (calendarView != null) {
            missingId = R.id.fl_current
            val todayLayout: FrameLayout? = AppUtils.findChildViewById(missingId, view) as FrameLayout?
            if (todayLayout != null) {
                missingId = R.id.iv_current
                // The ImageView is required even though the binding does not keep it.
                val imageView: ImageView? = AppUtils.findChildViewById(missingId, view) as ImageView?
                if (imageView != null) {
                    missingId = R.id.rl_calendar_tool
                    val relativeLayout: RelativeLayout? = AppUtils.findChildViewById(missingId, view) as RelativeLayout?
                    if (relativeLayout != null) {
                        missingId = R.id.text_calendar_year
                        val yearText: TextView? = AppUtils.findChildViewById(missingId, view) as TextView?
                        if (yearText != null) {
                            missingId = R.id.text_month_day
                            val titleText: TextView? = AppUtils.findChildViewById(missingId, view) as TextView?
                            if (titleText != null) {
                                missingId = R.id.text_today
                                val todayText: TextView? = AppUtils.findChildViewById(missingId, view) as TextView?
                                if (todayText != null) {
                                    // The root must be a LinearLayout; any other root throws
                                    // ClassCastException here.
                                    this.binding = CalendarFragmentBinding(view as LinearLayout, calendarView, todayLayout, yearText, titleText, todayText)
                                    return view
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; getResourceName gives the full name in the form
        // package:id/name.
        throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
    }

    /**
     * Runs after onCreateView, so binding is already set and the !! below holds.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to -1, the "no selection" value.
        this.selectTime = arguments?.getLong("selectTime") ?: -1L
        val fragmentCalendarBinding: CalendarFragmentBinding = this.binding!!
        // These start as the calendar's own current date and are replaced only when a selectTime
        // was given.
        var curYear: Int = fragmentCalendarBinding.calendarView.getCurYear()
        var curMonth: Int = fragmentCalendarBinding.calendarView.getCurMonth()
        var curDay: Int = fragmentCalendarBinding.calendarView.getCurDay()
        if (this.selectTime != -1L) {
            val calendar: Calendar = Calendar.getInstance()
            // selectTime is already in milliseconds, unlike record.time, so no scaling is applied.
            calendar.time = Date(this.selectTime)
            curYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is 0-based, so January (0) becomes 1 for the calendar view and the
            // month query.
            curMonth = calendar.get(Calendar.MONTH) + 1
            curDay = calendar.get(Calendar.DAY_OF_MONTH)
            // Month marks load only for a passed date. Otherwise nothing is queried here.
            loadMonthSchemes(curYear, curMonth)
            // The query runs in the background, so the view scrolls first and the marks arrive
            // later on the main thread.
            fragmentCalendarBinding.calendarView.scrollToCalendar(curYear, curMonth, curDay)
        }
        // The click type chooses the action: 0 and 1 open the year view, 2 scrolls back to today.
        fragmentCalendarBinding.yearText.setOnClickListener(RecordCalendarClickListener(this, 0))
        fragmentCalendarBinding.titleText.setOnClickListener(RecordCalendarClickListener(this, 1))
        fragmentCalendarBinding.todayLayout.setOnClickListener(RecordCalendarClickListener(this, 2))
        fragmentCalendarBinding.yearText.setText(curYear.toString())
        // Set before schemeYear copies it.
        this.currentYear = curYear
        // Both years start equal. Later changes to either are made outside this method.
        this.schemeYear = this.currentYear
        // The title shows the selected or current month and day, formatted by the
        // calendar_month_day string.
        fragmentCalendarBinding.titleText.setText(getString(R.string.calendar_month_day, curMonth, curDay))
        // Always the calendar's own current day, even when selectTime points elsewhere.
        fragmentCalendarBinding.todayText.setText(fragmentCalendarBinding.calendarView.getCurDay().toString())
        // Each listener gets its own CalendarChangeListener, and all of them point back at this
        // fragment.
        fragmentCalendarBinding.calendarView.setOnYearViewChangeListener(CalendarChangeListener(this));
        fragmentCalendarBinding.calendarView.setOnYearChangeListener(CalendarChangeListener(this));
        fragmentCalendarBinding.calendarView.setOnCalendarSelectListener(TypedDelegate(this, 15));
        fragmentCalendarBinding.calendarView.setOnMonthChangeListener(CalendarChangeListener(this));
    }
}
