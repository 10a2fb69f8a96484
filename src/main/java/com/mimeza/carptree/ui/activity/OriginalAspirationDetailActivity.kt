/*
 * Loads the aspiration, its linked behaviours and their id list once on the executor, fills the
 * header on the main thread, and then draws the chart for the selected tab. Each chart load counts
 * records between a start and an end second with BehaviorCountQuery, turns the counts into chart
 * data with BackupFunction mode 2, and hands them to ChartDataConsumer. The previous and next
 * buttons of all three periods share AspirationDetailClickListener modes 3 and 4, and
 * canGoPrevious and canGoNext give the bounds for moving the weekStart, monthStart and yearStart
 * vars.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.background.BackupFunction
import app.backup.AppUtils
import app.behavior.SchedulerHolder
import app.query.BehaviorCountQuery
import app.schedule.DateUtils
import app.ui.callbacks.AspirationDetailClickListener
import app.ui.callbacks.AspirationTabListener
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.ChartDataConsumer
import app.ui.callbacks.DetailViewLookup
import app.ui.callbacks.ErrorHandlers
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.util.CursorHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.litepal.LitePal
import java.util.Calendar

/**
 * One aspiration (KEY_ORIGINAL_ASPIRATION_ID): its dates and a bar chart of how often each linked
 * behaviour was recorded per week, month, year or over the whole plan. Times are in seconds.
 */
class OriginalAspirationDetailActivity : BaseActivity(1) {
    /**
     * Replaced when the load finishes; until then, and whenever the id is not found, it is an
     * empty aspiration.
     */
    var aspiration = OriginalAspiration()

    /** The aspiration's name once loaded; empty until then. */
    var aspirationContent: CharSequence = ""

    /**
     * Ordered by behaviorSort, then by id; empty when nothing is linked.
     */
    var behaviors: List<Behavior> = emptyList()

    /** The linked behaviour ids as an SQL IN list, e.g. "3,7". */
    @JvmField
    var behaviorIds = ""

    val cursorConverter = CursorHelper()

    /** Today's start: no week, month or year runs past it. */
    val endTime = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    /** The All tab's end without a plan complete date: the range has no end date of its own. */
    val rangeAll = Int.MAX_VALUE

    /**
     * The three period starts are computed once, when the screen is created.
     */
    var weekStart = DateUtils.startOfWeek()
    /**
     * Setting the day to 1 keeps the current time of day, so startOfDaySeconds is needed to reach
     * midnight: opened at 15:00 on the 17th, this gives 00:00 on the 1st.
     */
    var monthStart = DateUtils.startOfDaySeconds(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis)
    var yearStart = DateUtils.startOfYear()

    /**
     * These two lookups may give null, so the fields are nullable and callers use ?. on them.
     */
    val moreIcon: Lazy<ImageView?> = lazy { DetailViewLookup(this, 1).invoke() as ImageView? }
    val rangeText: Lazy<TextView?> = lazy { DetailViewLookup(this, 25).invoke() as TextView? }
    private val chart: HorizontalBarChart by lazy { DetailViewLookup(this, 3).invoke() as HorizontalBarChart }
    /**
     * The JVM getter is renamed so it does not clash with the explicit getTabs() below.
     */
    @get:JvmName("tabsValue")
    private val tabs: TabLayout by lazy { DetailViewLookup(this, 13).invoke() as TabLayout }
    private val toolbar: MaterialToolbar by lazy { DetailViewLookup(this, 14).invoke() as MaterialToolbar }

    override fun getLayoutId() = R.layout.activity_original_aspiration_detail

    fun getTabs(): TabLayout = tabs

    fun barChart(): HorizontalBarChart = chart

    /** A period can go back while it starts after the aspiration's start date. */
    fun canGoPrevious(start: Int): Boolean = start > aspiration.startDate

    /** A period can go forward while it ends before today. */
    fun canGoNext(end: Int): Boolean = end < endTime

    override fun bindViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The tab order fixes the positions 0 week, 1 month, 2 year and 3 all, which
        // updateDateRange and loadData rely on.
        for (title in intArrayOf(R.string.aspiration_tab_week, R.string.aspiration_tab_month, R.string.aspiration_tab_year, R.string.all_data)) {
            tabs.addTab(tabs.newTab().setText(title))
        }
        tabs.addOnTabSelectedListener(AspirationTabListener(this))
        moreIcon.value?.setOnClickListener(AspirationDetailClickListener(this, 0))
        findViewById<View>(R.id.iv_settings).setOnClickListener(AspirationDetailClickListener(this, 1))
        // The three previous buttons share mode 3, and the three next buttons share mode 4.
        for (id in intArrayOf(R.id.iv_week_previous, R.id.iv_month_previous, R.id.iv_year_previous)) {
            findViewById<View>(id).setOnClickListener(AspirationDetailClickListener(this, 3))
        }
        for (id in intArrayOf(R.id.iv_week_next, R.id.iv_month_next, R.id.iv_year_next)) {
            findViewById<View>(id).setOnClickListener(AspirationDetailClickListener(this, 4))
        }
    }

    /** Loads the aspiration and its behaviours, fills the header and shows the current week. */
    override fun loadData() {
        // A missing extra gives 0.
        val id = intent.getIntExtra("KEY_ORIGINAL_ASPIRATION_ID", 0)
        showLoadingDialog()
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .doOnNext {
                // A missing row falls back to an empty aspiration instead of null.
                aspiration = LitePal.find(OriginalAspiration::class.java, id.toLong()) ?: OriginalAspiration()
                // Only the ids of the linked behaviours are read from the relation table.
                val ids = LitePal.where("originalAspirationId == ?", id.toString())
                    .find(OriginalAspirationBehaviorRelation::class.java).map { it.behaviorId }
                // One ? placeholder per id, bound as strings: ids [3, 7] give "id in (?,?)" with
                // the arguments "3" and "7". An empty id list skips the query.
                behaviors = if (ids.isEmpty()) emptyList() else
                    LitePal.where("id in (${ids.joinToString(",") { "?" }})", *ids.map { it.toString() }.toTypedArray()).order("behaviorSort asc,id asc").find(Behavior::class.java)
                // Stays empty when nothing is linked, which loadChart treats as nothing to draw.
                behaviorIds = ids.joinToString(",")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                aspirationContent = aspiration.name
                toolbar.title = aspiration.name
                (DetailViewLookup(this, 24).invoke() as TextView).text = DateUtils.formatDateSeconds(aspiration.startDate)
                (DetailViewLookup(this, 18).invoke() as TextView).text = AppUtils.formatDaysSince(aspiration.startDate, endTime)
                // A planCompleteDate of 0 means there is no plan date: the date text is blank and
                // view 20 is shown instead.
                val hasPlan = aspiration.planCompleteDate != 0
                (DetailViewLookup(this, 19).invoke() as TextView).text =
                    if (hasPlan) DateUtils.formatDateSeconds(aspiration.planCompleteDate) else ""
                (DetailViewLookup(this, 20).invoke() as TextView).visibility = if (hasPlan) View.GONE else View.VISIBLE
                // Position 0, or -1 when no tab is selected, shows the week. After a reload from
                // the Set screen, the selected tab's handler runs again, so the same range is
                // redrawn.
                if (tabs.selectedTabPosition <= 0) showWeekChart() else tabs.getTabAt(tabs.selectedTabPosition)?.let {
                    AspirationTabListener(this).onTabSelected(it)
                }
            }, ErrorHandlers.SAVE_ASPIRATION)
    }

    fun showWeekChart() {
        updateDateRange()
        // 518400 seconds is 6 × 86400, so the range runs from the week's first midnight to the
        // midnight of its seventh day, cut at endTime for the current week.
        val weekEnd = weekStart + 518400
        loadChart(weekStart, if (weekEnd > endTime) endTime else weekEnd, barChart())
    }

    /** Shows the previous/next row of the selected tab only. */
    fun updateDateRange() {
        // -1 (no tab selected) is treated like the week tab.
        val position = tabs.selectedTabPosition
        (DetailViewLookup(this, 10).invoke() as View).visibility = if (position <= 0) View.VISIBLE else View.GONE
        (DetailViewLookup(this, 11).invoke() as View).visibility = if (position == 1) View.VISIBLE else View.GONE
        (DetailViewLookup(this, 12).invoke() as View).visibility = if (position == 2) View.VISIBLE else View.GONE
    }

    /** Counts the records of each linked behaviour between start and end and draws them. */
    fun loadChart(start: Int, end: Int, chart: HorizontalBarChart) {
        // With no linked behaviours there is nothing to count, so the dialog opened by loadData is
        // closed here and no chart is drawn.
        if (behaviorIds.isEmpty()) {
            dismissLoadingDialog()
            return
        }
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BehaviorCountQuery(start, this, end, 3))
            .map(BackupFunction(this, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(ChartDataConsumer(this, chart, start, end), ErrorHandlers.SAVE_ASPIRATION)
    }

    /** The Set screen (request 1) may have changed the aspiration. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return on request 1 reloads everything, whatever the result code.
        if (requestCode == 1) {
            loadData()
        }
    }
}
