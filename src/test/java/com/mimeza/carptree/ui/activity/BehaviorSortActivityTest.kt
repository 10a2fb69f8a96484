/*
 * Drives the behaviour sort screen as a user would and checks where the chosen order ends up. The
 * helpers reach the sort screen through the manage screen's popup menu, drag chips on one pager
 * page, and leave through the up button and its dialog. The test runs two visits. On the first,
 * reordered chips are dropped after the leave confirmation. On the second, the order is saved,
 * then read back in the manage list and on a newly built Home screen.
 */
package com.mimeza.carptree.ui.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.BehaviorSortFragment
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.BehaviorSteps.chips
import com.mimeza.carptree.ui.activity.BehaviorSteps.click
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.open
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Sorting behaviours: the manage list's menu opens it; the order shows on Home and in the manage list. */
@RunWith(RobolectricTestRunner::class)
class BehaviorSortActivityTest {
    /**
     * By default this starts from a manage screen opened through the Mine tab. It taps the menu
     * anchor, picks the popup's third item, which starts the sort screen, and opens that intent as
     * the system would.
     */
    private fun sortScreen(manage: EditBehaviorActivity = mineRow(R.id.mine_row_manage_behavior)): BehaviorSortActivity {
        click(manage, R.id.edit_scheduler_monday)
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener
            .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(2))
        return open(shadowOf(manage).nextStartedActivity)
    }

    /** Drags the chip at [from] onto [to] on the page shown, as a long press and drag does. */
    private fun BehaviorSortActivity.drag(page: Int, from: Int, to: Int) {
        // Switching pages without smooth scrolling makes the page current at once, and settling
        // lets its fragment create its views, so the binding read below is there.
        findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager).setCurrentItem(page, false)
        Screens.settle()
        val list = (fragments[page] as BehaviorSortFragment).binding!!.behaviorSort
        // Laying the list out first creates the row holders that findViewHolderForAdapterPosition
        // returns below.
        chips(list)
        // SwipeRecyclerView keeps its touch helper in a private field, so it is read by
        // reflection. Its move listener is then called with the two holders, which is where a real
        // drag ends up.
        val helper = SwipeRecyclerView::class.java.getDeclaredField("mItemTouchHelper").apply { isAccessible = true }.get(list)
        (helper as DefaultItemTouchHelper).onItemMoveListener
            .onItemMove(list.findViewHolderForAdapterPosition(from)!!, list.findViewHolderForAdapterPosition(to)!!)
    }

    /**
     * The up button does not leave straight away: it shows a dialog whose positive button leaves
     * and whose negative button stays on the screen.
     */
    private fun up(sort: BehaviorSortActivity, leave: Boolean) {
        shadowOf(sort).clickMenuItem(android.R.id.home)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(if (leave) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.settle()
    }

    @Test
    fun draggedOrderIsSavedForBothListsAndShownOnHomeAndInTheManageListLeavingUnsavedAsksFirst() {
        // Three positive and two negative behaviours are saved without a sort value. Each score
        // sign picks which list, and so which pager page, holds the chip.
        for ((content, score) in listOf("Run" to 3, "Read" to 2, "Walk" to 1, "Smoke" to -3, "Drink" to -2)) {
            Behavior().apply { this.content = content; this.score = score }.save()
        }
        val unsaved = sortScreen()
        // The footer starts the single-behaviour editor with id 0, which stands for a new
        // behaviour.
        click(unsaved, R.id.footer_text)
        val add = shadowOf(unsaved).nextStartedActivity
        assertEquals(EditSingleBehaviorActivity::class.java.name to 0, add.component!!.className to add.getIntExtra("KEY_BEHAVIOR_ID", -1))
        unsaved.drag(0, 0, 2)
        up(unsaved, leave = false)
        assertFalse(unsaved.isFinishing)
        up(unsaved, leave = true)
        assertTrue(unsaved.isFinishing)
        // Dragging without saving writes nothing: every behaviour still has the sort value it was
        // saved with, Int.MAX_VALUE.
        assertTrue(LitePal.findAll(Behavior::class.java).all { it.behaviorSort == Int.MAX_VALUE })

        val manage = mineRow<EditBehaviorActivity>(R.id.mine_row_manage_behavior)
        val sort = sortScreen(manage)
        // Page 0 holds the positive list and page 1 the negative list, so each drag moves a chip
        // only within its own list.
        sort.drag(0, 0, 2)
        sort.drag(1, 1, 0)
        click(sort, R.id.save_btn)
        // Saving finishes the sort screen. Its result is then handed to the manage screen, as the
        // system does when that screen comes back to the front.
        assertTrue(sort.isFinishing)

        // The manage list comes back to the front as Android returns to it.
        shadowOf(manage).receiveResult(sort.intent, shadowOf(sort).resultCode, shadowOf(sort).resultIntent)
        Screens.settle()
        // Moving the first positive chip to position 2 gives Read, Walk, Run. Moving the second
        // negative chip to the front gives Drink, Smoke.
        assertEquals(listOf("Read", "Walk", "Run"), chips(manage.findViewById(R.id.positive_recycler_view)))
        assertEquals(listOf("Drink", "Smoke"), chips(manage.findViewById(R.id.negative_recycler_view)))
        // Home is built anew here, so these lists come from the saved order and not from anything
        // the sort screen held in memory.
        val home = BehaviorSteps.home()
        assertEquals(listOf("Read", "Walk", "Run"), chips(home.findViewById<RecyclerView>(R.id.rv_positive)))
        assertEquals(listOf("Drink", "Smoke"), chips(home.findViewById<RecyclerView>(R.id.rv_negative)))
    }
}
