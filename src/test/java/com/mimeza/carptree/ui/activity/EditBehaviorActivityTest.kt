/*
 * Tests the manage-behaviours screen opened from the Mine tab. Behaviours are saved with explicit
 * sort values, and two of them get aspiration relations. The screen's popup menu is driven by item
 * index: 0 starts the editor for a new behaviour, 1 turns on selection, and 2 starts the sort
 * screen. The test then selects chips in both lists, deletes them after the confirm dialog, and
 * checks the database, the relations and the lists.
 */
package com.mimeza.carptree.ui.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Checkable
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.ui.activity.BehaviorSteps.chips
import com.mimeza.carptree.ui.activity.BehaviorSteps.click
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.rows
import com.mimeza.carptree.ui.activity.BehaviorSteps.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The manage-behaviours screen, opened from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class EditBehaviorActivityTest {
    /**
     * The behaviour is saved before it is returned, so callers can use its id.
     */
    private fun behavior(content: String, score: Int, sort: Int = 0) =
        Behavior().apply { this.content = content; this.score = score; behaviorSort = sort }.also { it.save() }

    /**
     * The popup is anchored on edit_scheduler_monday, and the chosen item is passed straight to
     * the popup's click listener.
     */
    private fun EditBehaviorActivity.menu(item: Int) {
        click(this, R.id.edit_scheduler_monday)
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener
            .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(item))
        Screens.settle()
    }

    @Test
    fun bothListsShowInOrderAndTheMenuAddsSortsAndDeletesTheSelectionAfterAConfirm() {
        // Read is saved first, with sort value 1, and Run after it, with sort value 0. Run shows
        // first, so the list orders by the sort value, not by save order.
        val read = behavior("Read", 2, 1)
        behavior("Run", 3, 0)
        val smoke = behavior("Smoke", -3)
        // Both behaviours about to be deleted are linked to aspiration 1, and the deletion must
        // remove those links.
        for (b in listOf(read, smoke)) OriginalAspirationBehaviorRelation().apply { behaviorId = b.id; originalAspirationId = 1 }.save()
        val manage = mineRow<EditBehaviorActivity>(R.id.mine_row_manage_behavior)
        val positive = manage.findViewById<RecyclerView>(R.id.positive_recycler_view)
        val negative = manage.findViewById<RecyclerView>(R.id.negative_recycler_view)
        assertEquals(listOf("Run", "Read"), chips(positive))
        assertEquals(listOf("Smoke"), chips(negative))

        manage.menu(0)
        val add = shadowOf(manage).nextStartedActivityForResult
        // Adding starts the editor for a result, with id 0 for a new behaviour.
        assertEquals(EditSingleBehaviorActivity::class.java.name to 0, add.intent.component!!.className to add.intent.getIntExtra("KEY_BEHAVIOR_ID", -1))
        manage.menu(2)
        assertEquals(BehaviorSortActivity::class.java.name, shadowOf(manage).nextStartedActivity.component!!.className)

        manage.menu(1)
        // Selection mode shows the positive list's clear button.
        assertEquals(View.VISIBLE, manage.positiveClearButton.visibility)
        tap(positive, 0)
        // The tuesday view clears the selection, which leaves no selected behaviours and no
        // checked chips.
        click(manage, R.id.edit_scheduler_tuesday) // clears the selection
        assertTrue(manage.selectedBehaviors.isEmpty() && manage.positiveAdapter.data.none { it.isChecked })
        tap(positive, 1)
        tap(negative, 0)
        // Run, at positive position 0, stays unchecked. Read, at position 1, and Smoke, at
        // negative position 0, are checked.
        assertEquals(listOf(false, true, true), (rows(positive) + rows(negative)).map { (it as Checkable).isChecked })
        click(manage, R.id.edit_scheduler_clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the dialog's positive button carries out the deletion.
        Screens.settle()

        // Only the unchecked Run survives, and the relations of both deleted behaviours are gone.
        assertEquals(listOf("Run"), LitePal.findAll(Behavior::class.java).map { it.content })
        assertTrue(LitePal.findAll(OriginalAspirationBehaviorRelation::class.java).isEmpty())
        assertEquals(listOf("Run"), chips(positive))
        // After the deletion the clear button is hidden again, so selection mode has ended.
        assertEquals(View.GONE, manage.positiveClearButton.visibility)
        assertTrue(chips(negative).isEmpty())
    }
}
