/*
 * Tests the diary list opened from the Mine tab, over data that setUp saves as Record and
 * RecordBehavior pairs spread across days. The helpers read the adapter's items as content and
 * time pairs. They bind a single row by its diary text, and pull the refresh layout only while it
 * is idle. The tests cover paging of 20 items, newest first, the preview layouts for one and for
 * three pictures, tab and date filters, and the editor round trip that updates or drops a row.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.scwang.smart.refresh.layout.constant.RefreshState

/** The diary list, opened from the Mine tab's diary row. */
@RunWith(RobolectricTestRunner::class)
class DiaryListActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Times are seconds at the start of a day, so a day earlier is 86400 less.
     */
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    /**
     * These are three HTML image tags, which gives today's Read entry the three-picture preview.
     */
    private val pictures = "<img src=\"/p/a.jpg\"><img src=\"/p/b.jpg\"><img src=\"/p/c.jpg\">"

    @Before
    fun setUp() {
        // 21 days of "Read" (today's with three pictures, yesterday's with one), "Smoke" today and
        // 30 days ago, and a check-in without a diary.
        for (k in 0..20) checkIn(today - k * 86400, "Read", if (k == 0) "Day 0$pictures" else if (k == 1) "Day 1<img src=\"/p/d.jpg\">" else "Day $k")
        checkIn(today, "Smoke", "<b>Only</b> one")
        checkIn(today - 30 * 86400, "Smoke", "Long ago")
        // The data holds 21 Read entries, 2 Smoke entries and this Walk check-in, whose diary is
        // empty and so never listed. That makes 23 listed diaries.
        checkIn(today - 86400, "Walk", "")
    }

    /**
     * The Record is saved first, so that its id exists for the RecordBehavior to point at.
     */
    private fun checkIn(day: Int, content: String, diary: String) {
        val record = Record().apply { time = day }.also { it.save() }
        RecordBehavior().apply { recordId = record.id; this.content = content; score = 1; time = day; count = 1; diaryText = diary }.save()
    }

    private fun shown(list: DiaryListActivity) = list.adapter.data.map { (it as RecordBehavior).let { r -> r.content to r.time } }

    /** Binds the row showing [diary] as the list would and returns its holder. */
    private fun row(list: DiaryListActivity, diary: String): BaseViewHolder {
        // A holder is created with view type 0 and bound directly, without laying the list out.
        // indexOfFirst gives -1 if no item has that diary text.
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        val holder = list.adapter.onCreateViewHolder(rv, 0)
        list.adapter.onBindViewHolder(holder, list.adapter.data.indexOfFirst { (it as RecordBehavior).diaryText == diary })
        return holder
    }

    private fun pull(list: DiaryListActivity, more: Boolean) {
        // The layout takes a pull only once it has closed the last one.
        val closed = { Screens.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); list.refreshLayout.state == RefreshState.None } }
        // Each check idles the main looper for a second. autoLoadMore and autoRefresh return false
        // if the layout refuses, and the assert catches that. The three seconds that follow let
        // the animation and the loading finish.
        closed()
        assertTrue(if (more) list.refreshLayout.autoLoadMore() else list.refreshLayout.autoRefresh())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        closed()
    }

    @Test
    fun listsDiariesNewestFirstTwentyAPageWithRefreshLoadMoreAndPicturePreviews() {
        val list = mineRow<DiaryListActivity>(R.id.mine_row_diary)
        // The first page is 20 of the 23 diaries.
        assertEquals(20, list.adapter.data.size)
        assertEquals(shown(list).map { it.second }.sortedDescending(), shown(list).map { it.second })
        assertFalse(shown(list).any { it.first == "Walk" })

        pull(list, more = true)
        // Loading more appends the remaining 3, which gives 23. The oldest entry, Smoke 30 days
        // ago, predates Read's oldest entry of 20 days ago, so it comes last.
        assertEquals(23, list.adapter.data.size)
        assertEquals("Smoke" to today - 30 * 86400, shown(list).last())
        pull(list, more = false)
        // A refresh reloads only the first page, which takes the count from 23 back to 20.
        assertEquals(20, list.adapter.data.size)

        val three = row(list, "Day 0$pictures")
        // Three pictures hide the single-picture view and show the three-picture group, including
        // its second picture.
        assertEquals(listOf(false, true, true), listOf(R.id.item_diary_list_single_pic, R.id.item_diary_list_three_pic, R.id.item_diary_list_pic_2).map { three.getView<View>(it).visibility == View.VISIBLE })
        // The image tags are stripped from the shown text, which leaves only "Day 0".
        assertEquals("Day 0", three.getView<TextView>(R.id.tv_content).text.toString().trim())
        val one = row(list, "Day 1<img src=\"/p/d.jpg\">")
        assertEquals(listOf(true, false), listOf(R.id.item_diary_list_single_pic, R.id.item_diary_list_three_pic).map { one.getView<View>(it).visibility == View.VISIBLE })
    }

    @Test
    fun filtersByBehaviourTabAndByDateAndClearsTheDate() {
        val list = mineRow<DiaryListActivity>(R.id.mine_row_diary)
        val tabs = list.tabLayout
        // The first tab must be un_categorized. The behaviour tabs are sorted before comparing, so
        // their order among themselves is not checked.
        assertEquals(listOf(app.getString(R.string.un_categorized), "Read", "Smoke", "Walk"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }.let { it.take(1) + it.drop(1).sorted() })
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Smoke" }.select()
        Screens.settle()
        // The Smoke tab lists only its two entries, newest first.
        assertEquals(listOf("Smoke" to today, "Smoke" to today - 30 * 86400), shown(list))

        tabs.getTabAt(0)!!.select()
        Screens.settle()
        BehaviorDiaryActivityTest.pickDay(list, list.filterChip, today)
        // Only Read and Smoke have entries today, since Walk's check-in was yesterday. A set is
        // compared, so their order is not checked.
        assertEquals(setOf("Read" to today, "Smoke" to today), shown(list).toSet())
        assertEquals(DateUtils.formatDateSeconds(today), list.filterChip.text.toString())
        assertTrue(list.filterChip.isCloseIconVisible)

        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Smoke" }.select()
        Screens.settle()
        // The tab and the date filter combine, which leaves only today's Smoke entry.
        assertEquals(listOf("Smoke" to today), shown(list))
        // Closing the chip clears the date but keeps the selected tab.
        list.filterChip.performCloseIconClick()
        Screens.settle()
        assertEquals(listOf("Smoke" to today, "Smoke" to today - 30 * 86400), shown(list))
        assertFalse(list.filterChip.isCloseIconVisible)
    }

    @Test
    fun anEntryOpensInTheEditorAndItsRowIsUpdatedOrDroppedOnReturn() {
        val list = mineRow<DiaryListActivity>(R.id.mine_row_diary)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)

        // Each edit lays the list out, taps the row, and checks the extras, which carry ids as
        // strings. The editor must then show only that entry's behaviour tab and hide date
        // selection. The result is delivered as RESULT_CANCELED, yet the row is still expected to
        // reflect the edit.
        fun edit(position: Int, change: (BehaviorDiaryActivity) -> Unit) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
            rv.layout(0, 0, 1000, rv.measuredHeight)
            rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val started = shadowOf(list).nextStartedActivityForResult.intent
            val opened = list.adapter.data[position] as RecordBehavior
            assertEquals(listOf(opened.recordId.toString(), opened.id.toString(), "true"),
                listOf(started.getStringExtra("recordId"), started.getStringExtra("behaviorId"), started.getBooleanExtra("onlyShowCurrent", false).toString()))
            val editor = Robolectric.buildActivity(BehaviorDiaryActivity::class.java, started).setup().get()
            Screens.settle()
            assertEquals(listOf(opened.content), (0 until editor.getTabLayout().tabCount).map { editor.getTabLayout().getTabAt(it)!!.text.toString() })
            assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.tvSelectDate).visibility)
            change(editor)
            Screens.settle()
            shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null)
            Screens.settle()
        }

        val position = list.adapter.data.indexOfFirst { (it as RecordBehavior).diaryText == "Day 5" }
        edit(position) { editor ->
            editor.getEditor().text.append(" again")
            // Pressing back in the editor keeps the appended text.
            editor.onBackPressed()
        }
        // diaryText is stored as HTML, so it is read back through Html.fromHtml before comparing.
        assertEquals("Day 5 again", android.text.Html.fromHtml((list.adapter.data[position] as RecordBehavior).diaryText, 0).toString().trim())

        edit(position) { editor ->
            editor.getEditor().setText("")
            editor.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home))
            // Once its text is emptied, the up button finishes the editor.
            assertTrue(editor.isFinishing)
        }
        // The emptied entry is dropped from the list, so 20 becomes 19. The day 5 days ago had
        // only that Read entry, so no item with its time remains.
        assertEquals(19, list.adapter.data.size)
        assertFalse(list.adapter.data.any { (it as RecordBehavior).time == today - 5 * 86400 })
    }
}
