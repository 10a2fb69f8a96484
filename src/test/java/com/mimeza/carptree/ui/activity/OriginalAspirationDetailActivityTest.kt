/*
 * Covers the detail screen of one aspiration: a horizontal bar chart that counts check-ins of its
 * linked behaviours per tab and period, the week arrows, the edit button and deletion from the
 * menu. setUp saves Read and Run, links them to an aspiration that starts twenty days before this
 * week, and saves Walk unlinked so it must not appear. detail reaches the screen through the list
 * by tapping its first row. Times are in seconds, with 86400 to a day.
 */
package com.mimeza.carptree.ui.activity

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.schedule.DateUtils
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.ui.activity.BehaviorSteps.open
import com.mimeza.carptree.ui.activity.BehaviorSteps.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class OriginalAspirationDetailActivityTest {
    private val week = DateUtils.startOfWeek()
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    private lateinit var read: Behavior
    private lateinit var run: Behavior
    private lateinit var aspiration: OriginalAspiration

    @Before
    fun setUp() {
        read = Behavior("Read", 2, true).also { it.save() }
        run = Behavior("Run", 3, true).also { it.save() }
        Behavior("Walk", 1, true).save()
        aspiration = Aspirations.aspiration("Healthy", week - 20 * 86400, read, run)
    }

    /** List -> tap the aspiration. */
    private fun detail(): OriginalAspirationDetailActivity {
        val list = Aspirations.list()
        rows(list.findViewById(R.id.aspiration_list))[0].performClick()
        return open(shadowOf(list).nextStartedActivity)
    }

    private fun bars(d: OriginalAspirationDetailActivity): List<Pair<String, Int>> {
        val chart = d.findViewById<HorizontalBarChart>(R.id.chart_aspiration)
        val set = chart.barData.getDataSetByIndex(0)
        // Bar i is read at x = i * 10 through the x-axis formatter for its label, paired with its
        // count.
        return (0 until set.entryCount).map { chart.xAxis.valueFormatter.getFormattedValue(it * 10f) to set.getEntryForIndex(it).y.toInt() }
    }

    private fun range(d: OriginalAspirationDetailActivity) = d.findViewById<android.widget.TextView>(R.id.tv_time_aspiration_chart).text.toString()

    private fun click(d: OriginalAspirationDetailActivity, id: Int) {
        d.findViewById<View>(id).performClick()
        // Settles twice so that work posted during the first round also runs before the chart is
        // read.
        Screens.settle(); Screens.settle()
    }

    @Test
    fun chartCountsTheLinkedBehavioursByTabAndPeriodAndEditOpensTheSetScreen() {
        // Read is done at the week start and today, Run a week earlier. This week counts Read 2
        // and Run 0, the previous week Read 0 and Run 1, and all data Read 2 and Run 1.
        Aspirations.done(read, week); Aspirations.done(read, today); Aspirations.done(run, week - 7 * 86400)

        val d = detail()

        assertEquals("Healthy", d.supportActionBar!!.title)
        assertEquals(listOf("Read" to 2, "Run" to 0), bars(d))
        // The range ends today while this week isn't over, otherwise on the week's sixth day after
        // its start.
        assertEquals(DateUtils.formatDateSeconds(week) + "-" + DateUtils.formatDateSeconds(minOf(week + 6 * 86400, today)), range(d))
        click(d, R.id.iv_week_previous)
        assertEquals(listOf("Read" to 0, "Run" to 1), bars(d))
        click(d, R.id.iv_week_next)
        assertEquals(listOf("Read" to 2, "Run" to 0), bars(d))
        // Tab 3 covers all data since the aspiration's start, so the range reads the start date
        // and then the all-data text.
        d.getTabs().getTabAt(3)!!.select()
        Screens.settle(); Screens.settle()
        assertEquals(listOf("Read" to 2, "Run" to 1), bars(d))
        assertEquals(DateUtils.formatDateSeconds(aspiration.startDate) + "-" + d.getString(R.string.all_data), range(d))

        click(d, R.id.iv_settings)
        // The edit screen is started for a result and carries the aspiration's id.
        val edit = shadowOf(d).nextStartedActivityForResult
        assertEquals(OriginalAspirationSetActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(aspiration.id, edit.intent.getIntExtra("KEY_ORIGINAL_ASPIRATION_ID", 0))
    }

    @Test
    fun menuDeletesTheAspirationAndItsLinksAfterAConfirm() {
        // Calm is created after Healthy and the list shows the newest first, so row 1 is Healthy.
        val other = Aspirations.aspiration("Calm", today, read)
        val d = Aspirations.list().let { list ->
            rows(list.findViewById(R.id.aspiration_list))[1].performClick()
            open<OriginalAspirationDetailActivity>(shadowOf(list).nextStartedActivity)
        }

        click(d, R.id.iv_more_choose)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Menu item 0 asks to delete, and the confirm dialog's positive button does it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()

        // Only Calm and its single link remain, so Healthy's links were deleted with it.
        assertEquals(listOf(other.id), LitePal.findAll(OriginalAspiration::class.java).map { it.id })
        assertEquals(listOf(other.id), LitePal.findAll(OriginalAspirationBehaviorRelation::class.java).map { it.originalAspirationId })
        assertTrue(d.isFinishing)
    }
}
