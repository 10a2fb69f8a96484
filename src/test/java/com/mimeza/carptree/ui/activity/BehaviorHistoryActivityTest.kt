/*
 * Tests the record history reached from the Mine tab, seeding 25 consecutive days each with a
 * positive "Read" and a negative "Smoke" check-in. It checks the first page of 20 days, with each
 * day's net score and chips split by sign. Then it calls the refresh layout's private load-more
 * listener through reflection to load the rest. Tapping a day must close the history so Home, once
 * restarted, shows that day.
 */
package com.mimeza.carptree.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.schedule.DateUtils
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorSteps.app
import com.mimeza.carptree.ui.activity.BehaviorSteps.chips
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/** The record history, opened from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class BehaviorHistoryActivityTest {
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    /**
     * Stores totalScore as score × count, the value the history adds up per day.
     */
    private fun checkIn(record: Record, content: String, score: Int, count: Int) = RecordBehavior().apply {
        recordId = record.id; this.content = content; this.score = score; this.count = count; totalScore = score * count; time = record.time
    }.save()

    /**
     * Opens SmartRefreshLayout's private fields for reading, used to fire load-more and to see
     * whether more can be loaded.
     */
    private fun field(name: String) = SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun daysShowNewestFirstTwentyAPageWithScoreAndCheckInsAndATapShowsThatDayOnHome() {
        for (day in 0 until 25) {
            val record = Record().apply { time = today - day * 86400 }.also { it.save() }
            // Read's count grows with age, so day d totals 2(d+1) − 3; today's total is 2 − 3 =
            // −1.
            checkIn(record, "Read", 2, day + 1)
            checkIn(record, "Smoke", -3, 1)
        }
        val controller = BehaviorSteps.homeController()
        val history = mineRow<BehaviorHistoryActivity>(R.id.mine_row_history, controller.get())
        // Home is paused and stopped as it would be behind the history screen.
        controller.pause().stop()
        assertEquals(app.getString(R.string.record_history_1), history.supportActionBar!!.title)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the first 20 of the 25 days are loaded at first.
        assertEquals(20, history.historyAdapter.data.size)
        val first = rows(list)[0]
        assertEquals(DateUtils.formatDateSeconds(today), first.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("-1", first.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals(listOf("Read"), chips(first.findViewById(R.id.flowlayout)))
        assertEquals(listOf("Smoke"), chips(first.findViewById(R.id.flowlayout2)))

        (field("mLoadMoreListener").get(history.refreshLayout) as OnLoadMoreListener).onLoadMore(history.refreshLayout) // pulled up
        Screens.settle()
        val times = history.historyAdapter.data.map { (it as Record).time }
        // After one load-more, all 25 days are listed newest first.
        assertEquals((0 until 25).map { today - it * 86400 }, times)
        // Load-more is turned off once every day is listed.
        assertFalse(field("mEnableLoadMore").getBoolean(history.refreshLayout)) // all loaded

        // The third row is the day two days before today.
        rows(list)[2].performClick()
        assertTrue(history.isFinishing)
        // Restarting Home after the history finishes must show the tapped day.
        controller.restart().start().resume()
        Screens.settle()
        assertEquals(DateUtils.formatDateSeconds(today - 2 * 86400), controller.get().findViewById<TextView>(R.id.tv_date).text.toString())
    }
}
