/*
 * Drives a statistics screen with four charts: a growth line chart and three horizontal bar charts
 * for daily, positive and negative behaviour counts, each with its own tabs and previous/next
 * buttons. onCreateView inflates the layout and builds the view binding, failing fast on the first
 * missing view. initViews then caches views, styles every chart and wires tab and click listeners.
 * Each load method runs an RxJava pipeline that queries on the SchedulerHolder.ops executor,
 * sometimes maps again on the io scheduler, and delivers to a consumer on the main thread, with
 * AutoDispose ending it with the lifecycle. The start and end fields hold the range each chart
 * shows; loaders read them at call time, so a range change takes effect only on the next loader
 * call.
 */
package com.mimeza.carptree.ui.activity.ui.statics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.behavior.SchedulerHolder
import app.ui.callbacks.ChartDataConsumer
import app.ui.callbacks.ChartValueListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.util.CursorHelper
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout
import databinding.FragmentStaticsBinding
import app.ui.chart.IntegerValueFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.query.BarChartConsumer
import app.query.BehaviorCountQuery
import app.query.BehaviorListQuery
import app.query.BehaviorStatsMapper
import app.query.ErrorLogConsumer
import app.query.NegativeChartTabListener
import app.query.PositiveChartTabListener
import app.query.RecordEntryLoader
import app.query.StaticsChartTabListener
import app.query.StaticsClickListener
import app.query.StaticsDataConsumer
import app.query.StaticsTabListener
import compat.ContextCompatHelper
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.backup.AppUtils
import autodispose2.AutoDispose
import app.ui.BaseFragment
import java.util.Calendar

/**
 * The fragment is handed to every query, mapper, consumer and listener it creates, so those
 * helpers can read and write its public range fields, data lists and views; that is why most
 * members here are public and mutable.
 */
class StaticsFragment : BaseFragment() {
    /**
     * Computed once, when the fragment instance is constructed, from the current wall clock, so it
     * keeps that day's start for as long as the instance lives, even past midnight.
     */
    val todayStart: Int = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    /**
     * Growth chart week range start; loadWeekData adds WEEKLY_WINDOW_SECONDS to it rather than
     * storing an end.
     */
    var weekStart = DateUtils.startOfWeek()
    /**
     * Growth chart month range start, paired with monthEnd below and read by loadMonthData.
     */
    var monthStart = DateUtils.currentMonthStart()
    /**
     * Derived from monthStart, so it must be recomputed whenever that start moves.
     */
    var monthEnd = DateUtils.endOfMonth(monthStart)
    /**
     * The current calendar year, taken from the default-locale Calendar at construction.
     */
    var growthYear = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Each bar chart keeps its own week, month and year fields, so moving one chart's range leaves
     * the others where they were.
     */
    var dailyWeekStart = DateUtils.startOfWeek()
    /**
     * As with monthStart, dailyMonthEnd is derived from this value only at construction and must
     * be recomputed whenever this start moves.
     */
    var dailyMonthStart = DateUtils.currentMonthStart()
    var dailyMonthEnd = DateUtils.endOfMonth(dailyMonthStart)
    /**
     * Year ranges store an explicit end from DateUtils.endOfYear, unlike week ranges, which derive
     * their end with WEEKLY_WINDOW_SECONDS.
     */
    var dailyYearStart = DateUtils.startOfYear()
    var dailyYearEnd = DateUtils.endOfYear(dailyYearStart)
    /**
     * Negative chart ranges; the same start/end pairing rule as the daily fields holds for the
     * month and year pairs here.
     */
    var negativeWeekStart = DateUtils.startOfWeek()
    var negativeMonthStart = DateUtils.currentMonthStart()
    var negativeMonthEnd = DateUtils.endOfMonth(negativeMonthStart)
    var negativeYearStart = DateUtils.startOfYear()
    var negativeYearEnd = DateUtils.endOfYear(negativeYearStart)
    /**
     * Positive chart ranges, kept apart from the negative ones so the two charts can show
     * different periods.
     */
    var positiveWeekStart = DateUtils.startOfWeek()
    var positiveMonthStart = DateUtils.currentMonthStart()
    var positiveMonthEnd = DateUtils.endOfMonth(positiveMonthStart)
    var positiveYearStart = DateUtils.startOfYear()
    var positiveYearEnd = DateUtils.endOfYear(positiveYearStart)
    val cursorHelper = CursorHelper()
    /**
     * Starts empty and is replaced, not appended to, by whichever code assigns it; nothing in this
     * class reads it directly.
     */
    var dailyData: List<Any?> = emptyList()
    @JvmField
    var dailyBehaviorIds: String = ""
    /**
     * Same pattern as dailyData, for the positive chart.
     */
    var positiveData: List<Any?> = emptyList()
    @JvmField
    var positiveBehaviorIds: String = ""
    /**
     * Same pattern as dailyData, for the negative chart.
     */
    var negativeData: List<Any?> = emptyList()
    @JvmField
    var negativeBehaviorIds: String = ""


    /**
     * Starts four independent async loads; they finish in whatever order their work completes, so
     * no consumer may assume another has already run. The three list queries each go ops executor,
     * then the map, then the main thread, and are scoped with AutoDispose's default lifecycle
     * mapping, so a load started in onResume is disposed at onPause.
     */
    override fun loadData() {
        // Observable.just(1) only supplies one item to trigger the pipeline; the mapped result,
        // not the 1, is what the consumer receives.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorListQuery.DAILY)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this
                )
            ))
            .subscribe(StaticsDataConsumer(this, 1), ErrorLogConsumer.loggerZero)
        // Draws the growth chart for the current weekStart, called between the list queries rather
        // than after them, since none of these calls blocks.
        loadWeekData()
        // The positive list, delivered to StaticsDataConsumer with its own code and logged through
        // a separate ErrorLogConsumer, so a failure here does not affect the other loads.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorListQuery.POSITIVE)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this
                )
            ))
            .subscribe(StaticsDataConsumer(this, 8), ErrorLogConsumer.loggerTwo)
        // The negative list, following the same pipeline shape as the two above.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorListQuery.NEGATIVE)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this
                )
            ))
            .subscribe(StaticsDataConsumer(this, 6), ErrorLogConsumer.loggerOne)
    }

    /**
     * TabLayout returns -1 when no tab is selected, in which case both isWeekSelected and
     * isMonthSelected are false.
     */
    val isWeekSelected: Boolean get() {
        return tabLayout.selectedTabPosition == 0
    }

    /**
     * Read by bindGrowthData to decide whether to draw circles on the growth line, so it must
     * reflect the tab that triggered the load.
     */
    val isMonthSelected: Boolean get() {
        return tabLayout.selectedTabPosition == 1
    }

    /**
     * True only for the first tab of the daily chart; any other position, or -1 for none, gives
     * false.
     */
    val isDailySelected: Boolean get() {
        return tabLayoutDaily.selectedTabPosition == 0
    }

    /**
     * True only for the first tab of the negative chart.
     */
    val isNegativeSelected: Boolean get() {
        return tabLayoutNegative.selectedTabPosition == 0
    }

    /**
     * True only for the first tab of the positive chart.
     */
    val isPositiveSelected: Boolean get() {
        return tabLayoutPositive.selectedTabPosition == 0
    }

    /**
     * Week ranges end six days after their start; with weekStart at 1,000,000 the query covers
     * 1,000,000 to 1,518,400 seconds.
     */
    fun loadWeekData() {
        loadGrowthData(weekStart, weekStart + WEEKLY_WINDOW_SECONDS, chartGrowth)
    }

    /**
     * Uses the stored monthEnd, so it shows stale bounds if monthStart changed without monthEnd
     * being recomputed.
     */
    fun loadMonthData() {
        loadGrowthData(monthStart, monthEnd, chartGrowth)
    }

    /**
     * Each of these small wrappers only picks the range fields and target chart; the work happens
     * in loadDailyData, loadNegativeData, loadPositiveData or loadGrowthData.
     */
    fun loadDailyMonth() {
        loadDailyData(dailyMonthStart, dailyMonthEnd, chartDaily)
    }

    /**
     * The week end is computed at call time from dailyWeekStart, so moving the start alone is
     * enough to shift the whole window.
     */
    fun loadDailyWeek() {
        loadDailyData(dailyWeekStart, dailyWeekStart + WEEKLY_WINDOW_SECONDS, chartDaily)
    }

    /**
     * Uses the stored year pair; dailyYearEnd must follow dailyYearStart for the range to be one
     * year.
     */
    fun loadDailyYear() {
        loadDailyData(dailyYearStart, dailyYearEnd, chartDaily)
    }

    fun loadNegativeMonth() {
        loadNegativeData(negativeMonthStart, negativeMonthEnd, chartNegative)
    }

    /**
     * The week end is computed from negativeWeekStart at call time, as for the daily chart.
     */
    fun loadNegativeWeek() {
        loadNegativeData(
            negativeWeekStart,
            negativeWeekStart + WEEKLY_WINDOW_SECONDS,
            chartNegative
        )
    }

    fun loadNegativeYear() {
        loadNegativeData(negativeYearStart, negativeYearEnd, chartNegative)
    }

    fun loadPositiveMonth() {
        loadPositiveData(positiveMonthStart, positiveMonthEnd, chartPositive)
    }

    /**
     * The week end is computed from positiveWeekStart at call time, as for the daily chart.
     */
    fun loadPositiveWeek() {
        loadPositiveData(
            positiveWeekStart,
            positiveWeekStart + WEEKLY_WINDOW_SECONDS,
            chartPositive
        )
    }

    fun loadPositiveYear() {
        loadPositiveData(positiveYearStart, positiveYearEnd, chartPositive)
    }

    /**
     * Shows the loading dialog first, then runs two BehaviorStatsMapper stages, the first on the
     * ops executor and the second on the io scheduler, so each stage's output is the next one's
     * input. The result goes to StaticsDataConsumer code 3, and failures go to a
     * StaticsDataConsumer with code 4 rather than to a logger.
     */
    fun loadYearData() {
        showLoadingDialog(this)
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorStatsMapper(this, 1))
            .observeOn(Schedulers.io())
            .map(BehaviorStatsMapper(this, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe(
                StaticsDataConsumer(
                    this,
                    3
                ), StaticsDataConsumer(this, 4)
            )
    }

    /**
     * Shows the loading dialog, counts behaviours in [startSeconds, endSeconds] on the ops
     * executor with BehaviorCountQuery, reshapes the counts with BehaviorStatsMapper on io, and
     * hands the result to BarChartConsumer on the main thread. The same trailing 0 goes to both
     * the query and BarChartConsumer, and the consumer also gets the range so it can label the
     * chart for the bounds that were queried.
     */
    fun loadDailyData(startSeconds: Int, endSeconds: Int, chart: HorizontalBarChart) {
        showLoadingDialog(this)
        // The range values are copied into the query and consumer objects now, so changes to the
        // range fields after this call do not affect this load.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorCountQuery(startSeconds, this, endSeconds, 0))
            .observeOn(Schedulers.io())
            .map(BehaviorStatsMapper(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe(
                BarChartConsumer(
                    this,
                    chart,
                    startSeconds,
                    endSeconds,
                    0
                ), StaticsDataConsumer(this, 0)
            )
    }

    /**
     * Same pipeline as loadDailyData, with the value 1 passed to both the query and
     * BarChartConsumer, mapper code 3, and StaticsDataConsumer code 5 for errors.
     */
    fun loadNegativeData(startSeconds: Int, endSeconds: Int, chart: HorizontalBarChart) {
        showLoadingDialog(this)
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorCountQuery(startSeconds, this, endSeconds, 1))
            .observeOn(Schedulers.io())
            .map(BehaviorStatsMapper(this, 3))
            .observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe(
                BarChartConsumer(
                    this,
                    chart,
                    startSeconds,
                    endSeconds,
                    1
                ), StaticsDataConsumer(this, 5)
            )
    }

    /**
     * Same pipeline as loadDailyData, with the value 2 passed to both the query and
     * BarChartConsumer, mapper code 4, and StaticsDataConsumer code 7 for errors.
     */
    fun loadPositiveData(startSeconds: Int, endSeconds: Int, chart: HorizontalBarChart) {
        showLoadingDialog(this)
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(BehaviorCountQuery(startSeconds, this, endSeconds, 2))
            .observeOn(Schedulers.io())
            .map(BehaviorStatsMapper(this, 4))
            .observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            )
            .subscribe(
                BarChartConsumer(
                    this,
                    chart,
                    startSeconds,
                    endSeconds,
                    2
                ), StaticsDataConsumer(this, 7)
            )
    }

    /**
     * Only this pipeline names Lifecycle.Event.ON_DESTROY explicitly, so it keeps running through
     * pause and stop and is disposed only when the fragment is destroyed, unlike the
     * default-scoped loads.
     */
    fun loadGrowthData(startSeconds: Int, endSeconds: Int, chart: LineChart) {
        showLoadingDialog(this)
        // A new list for each call, handed to RecordEntryLoader on the ops executor, so points
        // from one load never mix with those of an earlier one.
        val entries: ArrayList<Entry> = ArrayList()
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ops))
            .map(RecordEntryLoader(this, startSeconds, endSeconds, entries))
            .observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(
                ChartDataConsumer(this, startSeconds, endSeconds, chart),
                StaticsDataConsumer(this, 2)
            )
    }


    companion object {
        // Six days in seconds, added to a week start to get the week's last day
        private const val WEEKLY_WINDOW_SECONDS = 518400

        /**
         * Precondition: entries must not be empty, because minOf throws NoSuchElementException on
         * an empty list. It must run on the main thread, since it changes chart data and calls
         * invalidate.
         */
        @JvmStatic
        fun bindGrowthData(fragment: StaticsFragment, entries: ArrayList<Entry>, chart: LineChart) {
            val minValue: Float = entries.minOf{it.y}
            val leftAxis = chart.axisLeft

            // The axis floor is clamped to zero unless data dips below it: y values 3, -2 and 5
            // give a floor of -2, while 1 and 4 give 0.
            if (minValue >= 0f) {
                leftAxis.setAxisMinimum(0f)
            } else {
                leftAxis.setAxisMinimum(minValue)
            }
            val lineDataSet: LineDataSet
            // The first bind, or a chart with no data sets, builds and styles a new data set;
            // later binds reuse data set 0 so its styling is kept and only the values change.
            if (chart.data == null || chart.data!!.dataSetCount <= 0) {
                // A null label, since the legend is disabled in initViews.
                lineDataSet = LineDataSet(entries, null as String?)

                // The fill drawable and colours are resolved from the fragment's context, so the
                // fragment must still be attached, or requireContext throws IllegalStateException.
                val drawable = ContextCompatHelper.getDrawable(fragment.requireContext(), R.drawable.statics_growth_fill)
                lineDataSet.setCircleColor(fragment.resources.getColor(R.color.colorPrimary))
                lineDataSet.setColor(fragment.resources.getColor(R.color.colorPrimary))
                lineDataSet.setDrawFilled(true)
                lineDataSet.setDrawValues(true)
                lineDataSet.setFillDrawable(drawable)
                val lineData = LineData(lineDataSet)
                // The value formatter is set on the LineData, so it applies to the labels of every
                // data set it holds.
                lineData.setValueFormatter(IntegerValueFormatter(1))
                chart.setData(lineData)
                chart.invalidate()
            } else {
                // The cast assumes data set 0 is the LineDataSet created in the branch above.
                lineDataSet = chart.data!!.getDataSetByIndex(0) as LineDataSet
                // Circles are switched only on updates, not on the first bind: month view hides
                // them and every other tab shows them.
                if (fragment.isMonthSelected) {
                    lineDataSet.setDrawCircles(false)
                } else {
                    lineDataSet.setDrawCircles(true)
                }
                lineDataSet.values = entries
                lineDataSet.setDrawValues(true)
                // The notify order matters: the data set recomputes its min and max, then the
                // LineData, then the chart recalculates its axes, and only then does invalidate
                // redraw with the new bounds.
                lineDataSet.notifyDataSetChanged()
                chart.data!!.notifyDataChanged()
                chart.notifyDataSetChanged()
                chart.invalidate()
            }
        }
    }

    /**
     * All lateinit views are assigned in initViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chartDaily : HorizontalBarChart

    lateinit var imgViewVip1 : ImageView

    lateinit var tabLayoutDaily : TabLayout

    lateinit var textGrowthTotal : TextView

    lateinit var chartGrowth : LineChart

    lateinit var imgViewVip : ImageView

    lateinit var tabLayout : TabLayout

    lateinit var imgViewVip2 : ImageView

    lateinit var tabLayoutPositive : TabLayout

    lateinit var imgViewVip3 : ImageView

    lateinit var tabLayoutNegative : TabLayout

    lateinit var chartPositive : HorizontalBarChart

    lateinit var chartNegative : HorizontalBarChart

    lateinit var textNegativeTotal : TextView
    lateinit var textPositiveTotal : TextView

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class throws
     * outside that window.
     */
    var binding: FragmentStaticsBinding? = null

    /**
     * Requires onCreateView to have built binding and the view to exist, since it uses requireView
     * and binding!!. It caches views, applies chart styling and then attaches listeners, so no
     * listener can fire on an unstyled chart.
     */
    override fun initViews() {
        val rootView = requireView()
        val textSummaryTitle: TextView = rootView.findViewById(R.id.textSummaryTitle)
        tabLayout = rootView.findViewById<TabLayout>(R.id.tabLayout)
        imgViewVip = rootView.findViewById<ImageView>(R.id.imgViewVip)
        val linContainerMonthsGrowth: LinearLayout = rootView.findViewById(R.id.linContainerMonthsGrowth)
        chartGrowth = rootView.findViewById<LineChart>(R.id.chartGrowth)
        textGrowthTotal = rootView.findViewById<TextView>(R.id.textGrowthTotal)
        textNegativeTotal = rootView.findViewById<TextView>(R.id.textNegativeTotal)
        textPositiveTotal = rootView.findViewById<TextView>(R.id.textPositiveTotal)
        tabLayoutDaily = rootView.findViewById<TabLayout>(R.id.tabLayoutDaily)
        imgViewVip1 = rootView.findViewById<ImageView>(R.id.imgViewVip1)
        val spinnerMonthsDaily: LinearLayout = rootView.findViewById(R.id.spinnerMonthsDaily)
        chartDaily = rootView.findViewById<HorizontalBarChart>(R.id.chartDaily)
        chartPositive = rootView.findViewById<HorizontalBarChart>(R.id.chartPositive)
        chartNegative = rootView.findViewById<HorizontalBarChart>(R.id.chartNegative)
        imgViewVip2 = rootView.findViewById<ImageView>(R.id.imgViewVip2)
        imgViewVip3 = rootView.findViewById<ImageView>(R.id.imgViewVip3)
        tabLayoutNegative = rootView.findViewById<TabLayout>(R.id.tabLayoutNegative)
        tabLayoutPositive = rootView.findViewById<TabLayout>(R.id.tabLayoutPositive)


        // Each chart gets its own ChartValueListener bound to that chart with a fixed integer
        // argument.
        binding!!.chartGrowth.setOnChartValueSelectedListener(
            ChartValueListener(
                binding!!.chartGrowth,
                23
            )
        )
        binding!!.chartGrowth.legend.isEnabled = false
        binding!!.chartGrowth.description.isEnabled = false
        binding!!.chartGrowth.setPinchZoom(false)
        binding!!.chartGrowth.setDrawGridBackground(false)
        // Granularity 1 with a floor of 0 keeps x labels on whole steps starting at the first
        // point.
        val xAxis = binding!!.chartGrowth.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        // No axis minimum is set here for the growth chart, because bindGrowthData sets one from
        // each load's data.
        val leftAxis = binding!!.chartGrowth.axisLeft
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawGridLines(false)
        // spaceMin adds one unit of padding below the lowest value, so the lowest point is not
        // drawn on the axis line.
        leftAxis.spaceMin = 1f
        leftAxis.granularity = 1f
        val rightAxis = binding!!.chartGrowth.axisRight
        rightAxis.isEnabled = false
        // This text appears while the chart has no data, such as before the first load completes.
        binding!!.chartGrowth.setNoDataText(getString(R.string.note_No_Data_Current_Range))
        binding!!.chartGrowth.invalidate()

        binding!!.chartDaily.setOnChartValueSelectedListener(
            ChartValueListener(binding!!.chartDaily, 1)
        )
        binding!!.chartDaily.legend.isEnabled = false
        binding!!.chartDaily.setDrawBarShadow(false)
        binding!!.chartDaily.setDrawValueAboveBar(true)
        binding!!.chartDaily.description.isEnabled = false
        // MPAndroidChart stops drawing value labels once more than 60 entries are visible, so
        // crowded bar charts hide their numbers.
        binding!!.chartDaily.setMaxVisibleValueCount(60)
        binding!!.chartDaily.setPinchZoom(false)
        binding!!.chartDaily.setDrawGridBackground(false)
        val xAxisDaily = binding!!.chartDaily.xAxis
        xAxisDaily.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxisDaily.setDrawAxisLine(true)
        xAxisDaily.setDrawGridLines(false)
        // An x granularity of 10 keeps category labels at least ten units apart on the horizontal
        // bar chart's category axis.
        xAxisDaily.granularity = 10.0f
        val leftAxisDaily = binding!!.chartDaily.axisLeft
        leftAxisDaily.setDrawAxisLine(true)
        leftAxisDaily.setDrawGridLines(false)
        leftAxisDaily.spaceMin = 1.0f
        // The count axis starts at zero, so bar lengths are compared against a true zero.
        leftAxisDaily.axisMinimum = 0.0f
        leftAxisDaily.valueFormatter = IntegerValueFormatter(0)
        leftAxisDaily.granularity = 1.0f
        val rightAxisDaily = binding!!.chartDaily.axisRight
        rightAxisDaily.isEnabled = false
        // setFitBars pads the axis by half a bar width on each side so the end bars are not
        // clipped.
        binding!!.chartDaily.setFitBars(true)
        binding!!.chartDaily.setNoDataText(getString(R.string.note_No_Data_Current_Range))
        binding!!.chartDaily.invalidate()

        // The negative chart repeats the daily styling, with a different listener argument and
        // value formatter argument.
        binding!!.chartNegative.setOnChartValueSelectedListener(
            ChartValueListener(
                binding!!.chartNegative,
                11
            )
        )
        binding!!.chartNegative.legend.isEnabled = false
        binding!!.chartNegative.setDrawBarShadow(false)
        binding!!.chartNegative.setDrawValueAboveBar(true)
        binding!!.chartNegative.description.isEnabled = false
        binding!!.chartNegative.setMaxVisibleValueCount(60)
        binding!!.chartNegative.setPinchZoom(false)
        binding!!.chartNegative.setDrawGridBackground(false)
        val xAxisNegative = binding!!.chartNegative.xAxis
        xAxisNegative.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxisNegative.setDrawAxisLine(true)
        xAxisNegative.setDrawGridLines(false)
        xAxisNegative.granularity = 10.0f
        val leftAxisNegative = binding!!.chartNegative.axisLeft
        leftAxisNegative.setDrawAxisLine(true)
        leftAxisNegative.setDrawGridLines(false)
        leftAxisNegative.spaceMin = 1.0f
        leftAxisNegative.axisMinimum = 0.0f
        leftAxisNegative.valueFormatter = IntegerValueFormatter(3)
        leftAxisNegative.granularity = 1.0f
        val rightAxisNegative = binding!!.chartNegative.axisRight
        rightAxisNegative.isEnabled = false
        binding!!.chartNegative.setFitBars(true)
        binding!!.chartNegative.setNoDataText(getString(R.string.note_No_Data_Current_Range))
        binding!!.chartNegative.invalidate()

        // The positive chart matches the negative chart's styling, with its own listener argument.
        binding!!.chartPositive.setOnChartValueSelectedListener(
            ChartValueListener(binding!!.chartPositive, 15)
        )
        binding!!.chartPositive.legend.isEnabled = false
        binding!!.chartPositive.setDrawBarShadow(false)
        binding!!.chartPositive.setDrawValueAboveBar(true)
        binding!!.chartPositive.description.isEnabled = false
        binding!!.chartPositive.setMaxVisibleValueCount(60)
        binding!!.chartPositive.setPinchZoom(false)
        binding!!.chartPositive.setDrawGridBackground(false)
        val xAxisPositive = binding!!.chartPositive.xAxis
        xAxisPositive.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxisPositive.setDrawAxisLine(true)
        xAxisPositive.setDrawGridLines(false)
        xAxisPositive.granularity = 10.0f
        val leftAxisPositive = binding!!.chartPositive.axisLeft
        leftAxisPositive.setDrawAxisLine(true)
        leftAxisPositive.setDrawGridLines(false)
        leftAxisPositive.spaceMin = 1.0f
        leftAxisPositive.axisMinimum = 0.0f
        leftAxisPositive.valueFormatter = IntegerValueFormatter(3)
        leftAxisPositive.granularity = 1.0f
        val rightAxisPositive = binding!!.chartPositive.axisRight
        rightAxisPositive.isEnabled = false
        binding!!.chartPositive.setFitBars(true)
        binding!!.chartPositive.setNoDataText(getString(R.string.note_No_Data_Current_Range))
        binding!!.chartPositive.invalidate()


        // The growth tabs use the cached tabLayout, while the other three tab rows are reached
        // through binding.
        tabLayout.addOnTabSelectedListener(StaticsTabListener(this))

        // Each prev/next button gets a distinct StaticsClickListener code from 0 to 7, in pairs
        // per chart: growth 0 and 1, daily 2 and 3, negative 4 and 5, positive 6 and 7.
        binding!!.dailyPrevButton.setOnClickListener(StaticsClickListener(this,2))
        binding!!.dailyNextButton.setOnClickListener(StaticsClickListener(this,3))
        binding!!.tabLayoutDaily.addOnTabSelectedListener(StaticsChartTabListener(this))
        binding!!.tabLayoutPositive.addOnTabSelectedListener(PositiveChartTabListener(this))
        binding!!.tabLayoutNegative.addOnTabSelectedListener(NegativeChartTabListener(this))
        binding!!.growthPrevButton.setOnClickListener(StaticsClickListener(this,0))
        binding!!.growthNextButton.setOnClickListener(StaticsClickListener(this,1))
        binding!!.negativePrevButton.setOnClickListener(StaticsClickListener(this,4))
        binding!!.negativeNextButton.setOnClickListener(StaticsClickListener(this,5))
        binding!!.positivePrevButton.setOnClickListener(StaticsClickListener(this,6))
        binding!!.positiveNextButton.setOnClickListener(StaticsClickListener(this,7))
    }

    /**
     * Clearing binding after the view is destroyed stops the fragment from holding the old view
     * tree, since a fragment can outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Looks up each required child in a fixed order and builds the binding only when all are
     * present. On the first missing view the lookup stops and the matching else branch records
     * that view's id for the exception below.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.statics_fragment, viewGroup, false)
        // id starts as chartDaily, so if the very first lookup fails no else branch runs and the
        // exception still names the right view.
        var id = R.id.chartDaily
        val dailyChart = AppUtils.findChildViewById(id, rootView) as HorizontalBarChart?
        if (dailyChart != null) {
            val growthChart = AppUtils.findChildViewById(R.id.chartGrowth, rootView) as LineChart?
            if (growthChart != null) {
                val negativeChart = AppUtils.findChildViewById(R.id.chartNegative, rootView) as HorizontalBarChart?
                if (negativeChart != null) {
                    val positiveChart = AppUtils.findChildViewById(R.id.chartPositive, rootView) as HorizontalBarChart?
                    if (positiveChart != null) {
                        val dailyPrevButton = AppUtils.findChildViewById(R.id.dailyPrevButton, rootView) as ImageView?
                        if (dailyPrevButton != null) {
                            val dailyNextButton = AppUtils.findChildViewById(R.id.dailyNextButton, rootView) as ImageView?
                            if (dailyNextButton != null) {
                                val growthPrevButton =
                                    AppUtils.findChildViewById(R.id.growthPrevButton, rootView) as ImageView?
                                if (growthPrevButton != null) {
                                    val growthNextButton =
                                        AppUtils.findChildViewById(R.id.growthNextButton, rootView) as ImageView?
                                    if (growthNextButton != null) {
                                        val negativePrevButton =
                                            AppUtils.findChildViewById(R.id.negativePrevButton, rootView) as ImageView?
                                        if (negativePrevButton != null) {
                                            val negativeNextButton =
                                                AppUtils.findChildViewById(R.id.negativeNextButton, rootView) as ImageView?
                                            if (negativeNextButton != null) {
                                                val positivePrevButton =
                                                    AppUtils.findChildViewById(R.id.positivePrevButton, rootView) as ImageView?
                                                if (positivePrevButton != null) {
                                                    val positiveNextButton =
                                                        AppUtils.findChildViewById(R.id.positiveNextButton, rootView) as ImageView?
                                                    if (positiveNextButton != null) {
                                                        val imageView9 =
                                                            AppUtils.findChildViewById(R.id.imgViewVip, rootView) as ImageView?
                                                        if (imageView9 != null) {
                                                            val imageView10 =
                                                                AppUtils.findChildViewById(R.id.imgViewVip1, rootView) as ImageView?
                                                            if (imageView10 != null) {
                                                                val imageView11 =
                                                                    AppUtils.findChildViewById(R.id.imgViewVip2, rootView) as ImageView?
                                                                if (imageView11 != null) {
                                                                    val imageView12 =
                                                                        AppUtils.findChildViewById(R.id.imgViewVip3, rootView) as ImageView?
                                                                    if (imageView12 != null) {
                                                                        val spinnerMonthsDaily = AppUtils.findChildViewById(R.id.spinnerMonthsDaily, rootView) as LinearLayout?
                                                                        if (spinnerMonthsDaily != null) {
                                                                            val linContainerMonthsGrowth = AppUtils.findChildViewById(R.id.linContainerMonthsGrowth, rootView) as LinearLayout?
                                                                            if (linContainerMonthsGrowth != null) {
                                                                                val spinnerMonthsPositive = AppUtils.findChildViewById(R.id.spinnerMonthsPositive, rootView) as LinearLayout?
                                                                                if (spinnerMonthsPositive != null) {
                                                                                    val spinnerMonthsNegative = AppUtils.findChildViewById(R.id.spinnerMonthsNegative, rootView) as LinearLayout?
                                                                                    if (spinnerMonthsNegative != null) {
                                                                                        val tabLayout = AppUtils.findChildViewById(R.id.tabLayout, rootView) as TabLayout?
                                                                                        if (tabLayout != null) {
                                                                                            val dailyTabLayout = AppUtils.findChildViewById(R.id.tabLayoutDaily, rootView) as TabLayout?
                                                                                            if (dailyTabLayout != null) {
                                                                                                val negativeTabLayout =
                                                                                                    AppUtils.findChildViewById(R.id.tabLayoutNegative, rootView) as TabLayout?
                                                                                                if (negativeTabLayout != null) {
                                                                                                    val positiveTabLayout =
                                                                                                        AppUtils.findChildViewById(R.id.tabLayoutPositive, rootView) as TabLayout?
                                                                                                    if (positiveTabLayout != null) {
                                                                                                        val growthTotalText =
                                                                                                            AppUtils.findChildViewById(R.id.textGrowthTotal, rootView) as TextView?
                                                                                                        if (growthTotalText != null) {
                                                                                                            val summaryTitleText =
                                                                                                                AppUtils.findChildViewById(R.id.textSummaryTitle, rootView) as TextView?
                                                                                                            if (summaryTitleText != null) {
                                                                                                                val positiveTotalText =
                                                                                                                    AppUtils.findChildViewById(R.id.textPositiveTotal, rootView) as TextView?
                                                                                                                if (positiveTotalText != null) {
                                                                                                                    val negativeTotalText =
                                                                                                                        AppUtils.findChildViewById(R.id.textNegativeTotal, rootView) as TextView?
                                                                                                                    if (negativeTotalText != null) {
                                                                                                                        // The cast requires the layout root to be a
                                                                                                                        // ScrollView, otherwise it throws
                                                                                                                        // ClassCastException. Only part of the found views
                                                                                                                        // are stored in the binding; the others are only
                                                                                                                        // checked for presence.
                                                                                                                        this.binding = FragmentStaticsBinding(
                                                                                                                            rootView as ScrollView, dailyChart, growthChart, negativeChart, positiveChart,
                                                                                                                            dailyPrevButton, dailyNextButton,
                                                                                                                            growthPrevButton, growthNextButton,
                                                                                                                            negativePrevButton, negativeNextButton,
                                                                                                                            positivePrevButton, positiveNextButton,
                                                                                                                            dailyTabLayout, negativeTabLayout,
                                                                                                                            positiveTabLayout, summaryTitleText
                                                                                                                        )
                                                                                                                        return rootView
                                                                                                                    }
                                                                                                                    // Reached when textNegativeTotal is missing; each
                                                                                                                    // else branch outward names the view whose lookup
                                                                                                                    // failed at that depth. For example, a missing
                                                                                                                    // tabLayoutDaily sets id to R.id.tabLayoutDaily and
                                                                                                                    // skips every deeper lookup.
                                                                                                                    id = R.id.textNegativeTotal
                                                                                                                } else {
                                                                                                                    id = R.id.textPositiveTotal
                                                                                                                }
                                                                                                            } else {
                                                                                                                id = R.id.textSummaryTitle
                                                                                                            }
                                                                                                        } else {
                                                                                                            id = R.id.textGrowthTotal
                                                                                                        }
                                                                                                    } else {
                                                                                                        id = R.id.tabLayoutPositive
                                                                                                    }
                                                                                                } else {
                                                                                                    id = R.id.tabLayoutNegative
                                                                                                }
                                                                                            } else {
                                                                                                id = R.id.tabLayoutDaily
                                                                                            }
                                                                                        } else {
                                                                                            id = R.id.tabLayout
                                                                                        }
                                                                                    } else {
                                                                                        id = R.id.spinnerMonthsNegative
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.spinnerMonthsPositive
                                                                                }
                                                                            } else {
                                                                                id = R.id.linContainerMonthsGrowth
                                                                            }
                                                                        } else {
                                                                            id = R.id.spinnerMonthsDaily
                                                                        }
                                                                    } else {
                                                                        id = R.id.imgViewVip3
                                                                    }
                                                                } else {
                                                                    id = R.id.imgViewVip2
                                                                }
                                                            } else {
                                                                id = R.id.imgViewVip1
                                                            }
                                                        } else {
                                                            id = R.id.imgViewVip
                                                        }
                                                    } else {
                                                        id = R.id.positiveNextButton
                                                    }
                                                } else {
                                                    id = R.id.positivePrevButton
                                                }
                                            } else {
                                                id = R.id.negativeNextButton
                                            }
                                        } else {
                                            id = R.id.negativePrevButton
                                        }
                                    } else {
                                        id = R.id.growthNextButton
                                    }
                                } else {
                                    id = R.id.growthPrevButton
                                }
                            } else {
                                id = R.id.dailyNextButton
                            }
                        } else {
                            id = R.id.dailyPrevButton
                        }
                    } else {
                        id = R.id.chartPositive
                    }
                } else {
                    id = R.id.chartNegative
                }
            } else {
                id = R.id.chartGrowth
            }
        }
        // Reached only when some lookup failed; getResourceName turns the id into its full
        // resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.resources.getResourceName(
                    id
                )
            )
        )
    }

    /**
     * Needs initViews to have assigned the four badge views before it runs; the same preference
     * key is read once per badge.
     */
    override fun onResume() {
        super.onResume()
        // The VIP flag is read, but every badge is hidden whatever its value
        val vipView = imgViewVip
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        vipView.visibility = View.GONE
        val vipView1 = imgViewVip1
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        vipView1.visibility = View.GONE
        val vipView2 = imgViewVip2
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        vipView2.visibility = View.GONE
        val vipView3 = imgViewVip3
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        vipView3.visibility = View.GONE
    }
}
