/*
 * Builds days of check-ins directly in the database, opens HomeActivity and switches to the
 * Statistics tab. It then reads the growth line and the three bar charts, which show daily,
 * positive and negative behaviours. Values come from each chart's first data set and labels from
 * the x-axis formatter. Taps are made on a drawn chart and the resulting toast is read. Each chart
 * moves by its own prev/next buttons and range tabs. In setup the io scheduler is routed onto
 * SchedulerHolder.executor so Screens.settle waits for the loads, and tearDown resets RxJava.
 */
package com.mimeza.carptree.ui.activity.ui.statics

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.behavior.SchedulerHolder
import app.query.BehaviorCountQuery
import app.query.BehaviorStatsMapper
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.data.Entry
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.HomeActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StaticsFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * One day in seconds, used for offsets that need not fall on calendar boundaries.
     */
    private val day = 86400
    private val week = DateUtils.startOfWeek()
    /** The day [n] days after this week's Monday, stepped by the calendar (a day with a clock change is not 86400 s). */
    private fun weekDay(n: Int) = (Calendar.getInstance().apply { timeInMillis = week * 1000L; add(Calendar.DAY_OF_MONTH, n) }.timeInMillis / 1000).toInt()
    private lateinit var read: Behavior
    private lateinit var run: Behavior
    private lateinit var smoke: Behavior
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        Screens.freshInstall()
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        // The bar loads map on the io scheduler: run it on the database thread, which settle() waits for.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(SchedulerHolder.executor) }
        // Read scores +2, Run +3 and Smoke −1; only Read is built with true as its third argument,
        // and only Read appears on the daily chart below.
        read = Behavior("Read", 2, true).also { it.save() }
        run = Behavior("Run", 3).also { it.save() }
        smoke = Behavior("Smoke", -1).also { it.save() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** One day as the Home tab saves it: its behaviour rows, and a Record of their total score. */
    private fun day(time: Int, vararg done: Pair<Behavior, Int>) {
        // The rows are saved before the Record, so the Record's behaviours list holds saved rows.
        val rows = done.map { (b, n) ->
            RecordBehavior().apply { behaviorId = b.id; content = b.content; score = b.score; count = n; this.time = time }
                .also { it.save() }
        }
        Record().apply { this.time = time; behaviors = ArrayList(rows) }.save()
    }

    /** Launcher -> Home, then the Statistics tab. */
    private fun statics(): StaticsFragment {
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        home.findViewById<View>(R.id.navigation_statics).performClick()
        // Settled twice so that work started during the first settle also finishes before the
        // charts are read.
        Screens.settle(); Screens.settle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as StaticsFragment
    }

    private fun click(view: View) {
        view.performClick()
        Screens.settle(); Screens.settle()
    }

    private fun select(tabs: com.google.android.material.tabs.TabLayout, position: Int) {
        tabs.getTabAt(position)!!.select()
        Screens.settle(); Screens.settle()
    }

    /**
     * Reads the y values of the first data set as ints; a chart with no data gives an empty list.
     */
    private fun values(chart: BarLineChartBase<*>): List<Int> =
        chart.data?.let { d -> (0 until d.getDataSetByIndex(0).entryCount).map { d.getDataSetByIndex(0).getEntryForIndex(it).y.toInt() } }
            ?: emptyList()

    /**
     * Label i is formatted from x = i × 10, where bar i sits, so the labels come out in bar order.
     */
    private fun labels(chart: HorizontalBarChart) = (0 until chart.barData.getDataSetByIndex(0).entryCount)
        .map { chart.xAxis.valueFormatter.getFormattedValue(it * 10f) }

    /** Draws the chart as the screen does, then taps at (fx, fy), fractions of its size. */
    private fun tap(chart: View, fx: Float, fy: Float): String? {
        // Draws into an off-screen bitmap the chart's size before the touch is dispatched.
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, chart.width * fx, chart.height * fy, 0))
        }
        // This is the latest toast of the whole run, so it can be an earlier toast if the tap hit
        // nothing.
        return ShadowToast.getTextOfLatestToast()
    }

    /** Line chart point i of n: the plot spans 36dp from the left to 16dp from the right. */
    private fun pointX(chart: View, i: Int, n: Int): Float {
        val dp = chart.resources.displayMetrics.density
        // With density 1 and a width of 452, point 1 of 7 lands at (36 + 1/6 × 400) / 452 ≈ 0.227.
        return (36 * dp + i.toFloat() / (n - 1) * (chart.width - 52 * dp)) / chart.width
    }

    /**
     * Both range ends are inclusive; with sum true it adds counts, otherwise it counts rows, one
     * per behaviour per day as day() writes them.
     */
    private fun count(b: Behavior, from: Int, to: Int, sum: Boolean) =
        LitePal.where("behaviorId = ? and time >= ? and time <= ?", "${b.id}", "$from", "$to")
            .find(RecordBehavior::class.java).sumOf { if (sum) it.count else 1 }

    @Test
    fun firstLoadDrawsTheFourChartsFromTheDatabaseAndClosesTheLoadingDialog() {
        // One day after the week start, so it lands at index 1 of the week.
        day(weekDay(1), read to 2, run to 1, smoke to 3)

        val f = statics()

        // That day scores 2 × 2 + 3 × 1 + (−1) × 3 = 4 at index 1; the other six days are 0.
        assertEquals(listOf(0, 4, 0, 0, 0, 0, 0), values(f.chartGrowth))
        assertEquals(listOf(1), values(f.chartDaily))
        assertEquals(listOf("Read"), labels(f.chartDaily))
        // The positive chart lists Run with count 1, then Read with count 2.
        assertEquals(listOf(1, 2), values(f.chartPositive))
        assertEquals(listOf("Run", "Read"), labels(f.chartPositive))
        assertEquals(listOf(3), values(f.chartNegative))
        assertNotNull(home.loadingDialog)
        // The loading dialog was created and has closed again.
        assertFalse(home.loadingDialog!!.isShowing)
    }

    @Test
    fun aFailedLoadStillClosesTheLoadingDialog() {
        // Without this table the load fails.
        LitePal.getDatabase().execSQL("drop table recordbehavior")

        val f = statics()

        // The daily chart ends with no data, yet the loading dialog still closes.
        assertEquals(emptyList<Int>(), values(f.chartDaily))
        assertNotNull(home.loadingDialog)
        assertFalse(home.loadingDialog!!.isShowing)
    }

    @Test
    fun growthLineMovesByWeekMonthAndYearAndToastsATappedPoint() {
        day(weekDay(1), read to 2)
        // Five days before the week start is index 2 of the previous week (−7 + 2).
        day(weekDay(-5), run to 1)
        // Forty days before the year's start, so this day belongs to the previous year.
        val lastYear = DateUtils.startOfDaySeconds((DateUtils.startOfYear() - 40L * day) * 1000)
        day(lastYear, smoke to 2)
        val f = statics()
        assertEquals(listOf(0, 4, 0, 0, 0, 0, 0), values(f.chartGrowth))
        assertEquals("4", f.textGrowthTotal.text.toString())

        // Point 1 of 7 is weekDay(1), and its toast reads the formatted date, " : " and the score.
        assertEquals(DateUtils.formatMonthDay(weekDay(1)) + " : 4", tap(f.chartGrowth, pointX(f.chartGrowth, 1, 7), 0.5f))
        click(f.binding!!.growthPrevButton)
        // The previous week holds only Run, 3 × 1 = 3, at index 2.
        assertEquals(listOf(0, 0, 3, 0, 0, 0, 0), values(f.chartGrowth))
        click(f.binding!!.growthNextButton)
        assertEquals(listOf(0, 4, 0, 0, 0, 0, 0), values(f.chartGrowth))

        select(f.tabLayout, 1)
        val monthStart = DateUtils.currentMonthStart()
        // One slot per day, from the month's start to endOfMonth inclusive.
        val month = MutableList(DateUtils.endOfMonth(monthStart).minus(monthStart) / day + 1) { 0 }
        // Each Record goes into the slot of its day offset; days before the month or past the last
        // slot are left out.
        LitePal.findAll(Record::class.java).filter { it.time >= monthStart && it.time - monthStart < month.size * day }
            .forEach { month[(it.time - monthStart) / day] = it.score }
        assertEquals(month, values(f.chartGrowth))

        select(f.tabLayout, 2)
        // Monthly totals: Records grouped by calendar year and 1-based month, with their scores
        // summed.
        fun yearTotals(year: Int) = (1..12).map { m ->
            LitePal.findAll(Record::class.java).filter {
                val c = Calendar.getInstance().apply { timeInMillis = it.time * 1000L }
                c[Calendar.YEAR] == year && c[Calendar.MONTH] + 1 == m
            }.sumOf { it.score }
        }
        val year = Calendar.getInstance()[Calendar.YEAR]
        assertEquals(yearTotals(year), values(f.chartGrowth))
        click(f.binding!!.growthPrevButton)
        assertEquals(yearTotals(year - 1), values(f.chartGrowth))
        assertEquals("${year - 1}", f.binding!!.summary.text.toString())
        assertEquals("${yearTotals(year - 1).sum()}", f.textGrowthTotal.text.toString())
        val m = Calendar.getInstance().apply { timeInMillis = lastYear * 1000L }[Calendar.MONTH] + 1
        // The year line has 13 positions with month m at position m; that month holds Smoke, 2 ×
        // (−1) = −2.
        assertEquals("$m : -2", tap(f.chartGrowth, pointX(f.chartGrowth, m, 13), 0.5f))
    }

    @Test
    fun barChartsMoveByTheirOwnTabsAndButtonsTotalTheRangeToastATappedBarAndShowNoVipBadge() {
        day(weekDay(1), read to 2, run to 1, smoke to 3)
        day(weekDay(-6), read to 1, smoke to 1)
        day(DateUtils.startOfYear() - 40 * day, run to 4)
        val f = statics()
        val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

        click(f.binding!!.dailyPrevButton)
        assertEquals(listOf(1), values(f.chartDaily))
        // Stepping the daily chart back leaves the growth chart on this week.
        assertEquals(listOf(0, 4, 0, 0, 0, 0, 0), values(f.chartGrowth))
        click(f.binding!!.positivePrevButton)
        // In the previous week Run has no count and Read has 1.
        assertEquals(listOf(0, 1), values(f.chartPositive))
        click(f.binding!!.positiveNextButton)
        assertEquals(listOf(1, 2), values(f.chartPositive))
        // A tap at mid width and 70% of the height hits the Read bar, whose count is 2.
        assertEquals("Read : 2", tap(f.chartPositive, 0.5f, 0.7f))

        val ranges = listOf(
            DateUtils.currentMonthStart() to DateUtils.endOfMonth(DateUtils.currentMonthStart()),
            DateUtils.startOfYear() to DateUtils.endOfYear(DateUtils.startOfYear()),
            0 to today,
        )
        // Tabs 1 to 3 select month, year and all, matching the ranges list; each chart is switched
        // by its own tab.
        ranges.forEachIndexed { i, (from, to) ->
            select(f.tabLayoutPositive, i + 1)
            select(f.tabLayoutNegative, i + 1)
            select(f.tabLayoutDaily, i + 1)
            assertEquals(listOf(count(run, from, to, true), count(read, from, to, true)), values(f.chartPositive))
            // The daily chart counts days with a Read row rather than summing their counts.
            assertEquals(listOf(count(read, from, to, false)), values(f.chartDaily))
            val negative = count(smoke, from, to, true)
            assertEquals(listOf(negative), values(f.chartNegative))
            val range = DateUtils.formatDateSeconds(from) + "-" + DateUtils.formatDateSeconds(to)
            // The negative total fills the resource's format with the formatted range and the
            // summed count.
            assertEquals(app.getString(R.string.statics_range_total, range, "$negative"), f.textNegativeTotal.text.toString())
        }
        // Every range, 'all' included, opens without VIP and the VIP badges stay hidden.
        assertEquals(listOf(View.GONE), listOf(f.imgViewVip, f.imgViewVip1, f.imgViewVip2, f.imgViewVip3).map { it.visibility }.distinct())
    }

    @Test
    fun countQueriesTakeBothRangeEndsAndNothingOutside() {
        // A range of one week ending a week before the current one, with extra days one day
        // outside each end.
        val from = week - 14 * day
        val to = week - 7 * day
        day(from - day, read to 5, smoke to 5)
        day(from, read to 2, smoke to 2)
        day(to, read to 3, smoke to 3)
        day(to + day, read to 7, smoke to 7)
        val f = statics()

        fun query(type: Int, mapper: Int) = @Suppress("UNCHECKED_CAST")
        (BehaviorStatsMapper(f, mapper).apply(BehaviorCountQuery(from, f, to, type).apply(1)) as List<BehaviorCountBean>)
            .map { it.behavior.content to it.behaviorCount }

        // Read falls on two days inside the range, giving 2; the outside days would raise it.
        assertEquals(listOf("Read" to 2), query(0, 0))
        // Smoke adds 2 + 3 = 5 inside the range; the 5 and 7 outside would make it larger.
        assertEquals(listOf("Smoke" to 5), query(1, 3))
        // Run has no rows yet still appears with 0, and Read sums 2 + 3 = 5.
        assertEquals(listOf("Run" to 0, "Read" to 5), query(2, 4))
    }

    @Test
    fun monthAndYearStepsLandOnTheirFirstAndLastDays() {
        // Local midnight in seconds, since clear() zeroes the time fields before the date is set.
        fun at(y: Int, m: Int, d: Int) = (Calendar.getInstance().apply { clear(); set(y, m - 1, d) }.timeInMillis / 1000).toInt()
        val jan31 = at(2024, 1, 31)

        assertEquals(at(2024, 2, 1), DateUtils.startOfNextMonth(jan31))
        // Stepping from the 31st of one month lands on the next month's real last day, here
        // February's 29th, so months step by the calendar, not by a fixed length.
        assertEquals(at(2024, 2, 29), DateUtils.endOfNextMonth(jan31))
        assertEquals(at(2024, 2, 29), DateUtils.endOfPreviousMonth(at(2024, 3, 31)))
        assertEquals(at(2023, 12, 1), DateUtils.startOfPreviousMonth(at(2024, 1, 1)))
        assertEquals(at(2024, 12, 31), DateUtils.endOfNextYear(at(2023, 12, 31)))
        assertEquals(at(2023, 1, 1), DateUtils.startOfPreviousYear(at(2024, 1, 1)))
        assertEquals(at(2023, 12, 31), DateUtils.endOfPreviousYear(at(2024, 12, 31)))
    }

    @Test
    fun anEmptyRangeShowsZeroBarsAndNoBehavioursShowNoData() {
        val f = statics()
        click(f.binding!!.negativePrevButton)
        // An empty range still draws one zero bar, for Smoke.
        assertEquals(listOf(0), values(f.chartNegative))
        // The growth line shows seven zero days for the week.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0), values(f.chartGrowth))

        LitePal.deleteAll(Behavior::class.java)
        val again = statics()
        // With no behaviours left, the daily and positive charts have no data at all.
        assertEquals(emptyList<Int>(), values(again.chartDaily))
        assertEquals(emptyList<Int>(), values(again.chartPositive))
    }
}
