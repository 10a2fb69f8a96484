package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import app.ui.callbacks.OriginalAspirationListListener
import app.schedule.PreferenceStore
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Reaching the aspiration screens as a person does, and the rows they show. */
object Aspirations {
    val app: App get() = ApplicationProvider.getApplicationContext()

    fun setUp() {
        Screens.freshInstall()
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
    }

    fun aspiration(name: String, start: Int, vararg linked: Behavior) = OriginalAspiration().apply {
        this.name = name; startDate = start
        save()
        val aspirationId = id
        linked.forEach { b -> OriginalAspirationBehaviorRelation().apply { setBehaviorId(b.id); setOriginalAspirationId(aspirationId) }.save() }
    }

    fun done(b: Behavior, time: Int) = RecordBehavior().apply { behaviorId = b.id; content = b.content; score = b.score; this.time = time }.save()

    /** Launcher -> Home -> Mine -> Aspirations. */
    fun list(): OriginalAspirationListActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        home.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()
        home.findViewById<View>(R.id.mine_row_aspiration).performClick()
        return open(home)
    }

    /** Starts the screen that [from] started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        Screens.settle(); Screens.settle()
        return activity
    }

    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class OriginalAspirationListActivityTest {
    private val app get() = Aspirations.app
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    @Before
    fun setUp() = Aspirations.setUp()

    private fun names(list: OriginalAspirationListActivity) =
        Aspirations.rows(list.findViewById(R.id.aspiration_list)).map { Aspirations.text(it, R.id.tv_name) }

    @Test
    fun listShowsTenNewestWithTodaysPerformanceLoadsMoreAndOpensTheTappedOne() {
        val read = Behavior("Read", 2, true).also { it.save() }
        val run = Behavior("Run", 3, true).also { it.save() }
        val all = (1..12).map { Aspirations.aspiration("A$it", today - 86400, read, run) }
        Aspirations.done(read, today)

        val list = Aspirations.list()

        assertEquals(app.getString(R.string.original_aspiration_title), list.supportActionBar!!.title)
        assertEquals((12 downTo 3).map { "A$it" }, names(list))
        val first = Aspirations.rows(list.findViewById(R.id.aspiration_list))[0]
        assertEquals(app.getString(R.string.today_performance_span_str, 2, 1), Aspirations.text(first, R.id.tv_today_performance))
        // What the refresh layout calls when the list is pulled past its end.
        OriginalAspirationListListener(list).onLoadMore(list.refreshLayout())
        Screens.settle(); Screens.settle()
        assertEquals((12 downTo 1).map { "A$it" }, names(list))

        Aspirations.rows(list.findViewById(R.id.aspiration_list))[1].performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(OriginalAspirationDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(all[10].id, detail.getIntExtra("KEY_ORIGINAL_ASPIRATION_ID", 0))
    }

    @Test
    fun anEmptyListOffersToAddOne() {
        val list = Aspirations.list()
        val empty = Aspirations.rows(list.findViewById(R.id.aspiration_list)).single()
        assertEquals(app.getString(R.string.empty_original_aspiration_list_title), Aspirations.text(empty, R.id.error_title))

        empty.findViewById<View>(R.id.error_action).performClick()

        assertEquals(OriginalAspirationSetActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickModeChoosesTheAspirationShownOnTheDailyTab() {
        val picked = listOf("Sleep early", "Read more").map { Aspirations.aspiration(it, today) }[0]
        // Home -> Daily tab -> its menu -> Aspirations.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        home.findViewById<View>(R.id.navigation_daily).performClick()
        Screens.settle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as DailyToDoFragment).binding!!.menuIcon.performClick()
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(3)) }
        val list = Aspirations.open<OriginalAspirationListActivity>(home)

        list.findViewById<View>(R.id.ic_action_more).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        list.findViewById<View>(R.id.tv_set_daily).performClick()
        assertEquals(app.getString(R.string.please_select_daily_aspiration), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        Aspirations.rows(list.findViewById(R.id.aspiration_list))[1].performClick()
        list.findViewById<View>(R.id.tv_set_daily).performClick()

        assertEquals(picked.id, PreferenceStore.prefs.getInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", -1))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.layout_origin).visibility)
    }
}
