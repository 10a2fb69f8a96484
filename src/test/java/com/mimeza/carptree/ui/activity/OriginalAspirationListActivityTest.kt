/*
 * Aspirations holds steps shared by the aspiration tests: saving an aspiration with links to
 * behaviours, saving a check-in, reaching the list through Home and Mine, and reading a row's
 * text. The list tests check the first page of ten newest, today's performance text, loading more,
 * the empty state, and the pick mode that chooses the aspiration shown on the Daily tab.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.schedule.DateUtils
import app.ui.callbacks.OriginalAspirationListListener
import app.schedule.PreferenceStore
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorSteps.app
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.open
import com.mimeza.carptree.ui.activity.BehaviorSteps.rows
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Aspirations and their check-ins, the list as a person reaches it, and the texts of its rows. */
object Aspirations {
    /**
     * The aspiration is saved before its links so that its id exists. Each linked behaviour gets
     * one relation row, so the behaviours must already be saved.
     */
    fun aspiration(name: String, start: Int, vararg linked: Behavior) = OriginalAspiration().apply {
        this.name = name; startDate = start
        save()
        val aspirationId = id
        linked.forEach { b -> OriginalAspirationBehaviorRelation().apply { setBehaviorId(b.id); setOriginalAspirationId(aspirationId) }.save() }
    }

    /**
     * Copies the behaviour's content and score into the check-in and stamps it with time.
     */
    fun done(b: Behavior, time: Int) = RecordBehavior().apply { behaviorId = b.id; content = b.content; score = b.score; this.time = time }.save()

    /** Launcher -> Home -> Mine -> Aspirations. */
    fun list() = mineRow<OriginalAspirationListActivity>(R.id.mine_row_aspiration)

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class OriginalAspirationListActivityTest {
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    private fun names(list: OriginalAspirationListActivity) =
        rows(list.findViewById(R.id.aspiration_list)).map { Aspirations.text(it, R.id.tv_name) }

    @Test
    fun listShowsTenNewestWithTodaysPerformanceLoadsMoreAndOpensTheTappedOne() {
        val read = Behavior("Read", 2, true).also { it.save() }
        val run = Behavior("Run", 3, true).also { it.save() }
        // Twelve aspirations, A1 to A12, all linked to Read and Run, with only Read done today.
        val all = (1..12).map { Aspirations.aspiration("A$it", today - 86400, read, run) }
        Aspirations.done(read, today)

        val list = Aspirations.list()

        assertEquals(app.getString(R.string.original_aspiration_title), list.supportActionBar!!.title)
        // Newest first, ten to a page: A12 down to A3.
        assertEquals((12 downTo 3).map { "A$it" }, names(list))
        val first = rows(list.findViewById(R.id.aspiration_list))[0]
        // The span is formatted with 2 and 1, matching the two linked behaviours and the one
        // check-in today.
        assertEquals(app.getString(R.string.today_performance_span_str, 2, 1), Aspirations.text(first, R.id.tv_today_performance))
        // What the refresh layout calls when the list is pulled past its end.
        OriginalAspirationListListener(list).onLoadMore(list.refreshLayout())
        Screens.settle(); Screens.settle()
        // The next page brings A2 and A1, so all twelve show in order.
        assertEquals((12 downTo 1).map { "A$it" }, names(list))

        rows(list.findViewById(R.id.aspiration_list))[1].performClick()
        val detail = shadowOf(list).nextStartedActivity
        assertEquals(OriginalAspirationDetailActivity::class.java.name, detail.component!!.className)
        // Row 1 is A11, the eleventh created, which is all[10].
        assertEquals(all[10].id, detail.getIntExtra("KEY_ORIGINAL_ASPIRATION_ID", 0))
    }

    @Test
    fun anEmptyListOffersToAddOne() {
        val list = Aspirations.list()
        // With no aspirations, the list holds a single row, the empty-state view.
        val empty = rows(list.findViewById(R.id.aspiration_list)).single()
        assertEquals(app.getString(R.string.empty_original_aspiration_list_title), Aspirations.text(empty, R.id.error_title))

        empty.findViewById<View>(R.id.error_action).performClick()

        assertEquals(OriginalAspirationSetActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickModeChoosesTheAspirationShownOnTheDailyTab() {
        // Sleep early is saved first, so it is the older one and sits at row 1, below Read more.
        val picked = listOf("Sleep early", "Read more").map { Aspirations.aspiration(it, today) }[0]
        // Home -> Daily tab -> its menu -> Aspirations.
        val home = BehaviorSteps.home()
        home.findViewById<View>(R.id.navigation_daily).performClick()
        Screens.settle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as DailyToDoFragment).binding!!.menuIcon.performClick()
        // Item 3 of the Daily tab's menu opens the aspiration list.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(3)) }
        val list = open<OriginalAspirationListActivity>(shadowOf(home).nextStartedActivity)

        list.findViewById<View>(R.id.ic_action_more).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The more menu's first item enters pick mode. Setting the daily aspiration with nothing
        // chosen only toasts a prompt.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        list.findViewById<View>(R.id.tv_set_daily).performClick()
        assertEquals(app.getString(R.string.please_select_daily_aspiration), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        rows(list.findViewById(R.id.aspiration_list))[1].performClick()
        list.findViewById<View>(R.id.tv_set_daily).performClick()

        // The chosen id is stored under SHOW_DAILY_ORIGINAL_ASPIRATION_ID; -1 would mean nothing
        // was stored.
        assertEquals(picked.id, PreferenceStore.prefs.getInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", -1))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.layout_origin).visibility)
    }
}
