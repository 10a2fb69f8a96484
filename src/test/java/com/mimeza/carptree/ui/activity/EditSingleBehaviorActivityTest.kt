/*
 * Drives the behaviour editor through Robolectric from three entry points and checks what it
 * writes to the LitePal database or returns as an activity result. Each test reaches a caller
 * screen through the BehaviorSteps helpers and takes the intent that screen started. It opens the
 * editor on that intent with open, then presses the view with id wheel_view, which acts as the
 * save button here. The assertions call single() and isEmpty() on whole tables, so they assume the
 * tables hold only the rows the test itself inserted.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.schedule.GsonHolder
import com.contrarywind.view.WheelView
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorSteps.app
import com.mimeza.carptree.ui.activity.BehaviorSteps.click
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.open
import com.mimeza.carptree.ui.activity.BehaviorSteps.pickScore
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

/** The behaviour editor, reached from the library, the manage list and the Home menu. */
@RunWith(RobolectricTestRunner::class)
class EditSingleBehaviorActivityTest {
    /**
     * These are the six lists of the library screen; the first test requires every one of them to
     * hold at least one item.
     */
    private val ids = listOf(R.id.recyclerView0, R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3, R.id.recyclerView4, R.id.recyclerView5)

    /**
     * Looks up the score wheel, whose displayedValues are signed labels such as "+2" indexed by
     * the wheel's value.
     */
    private fun EditSingleBehaviorActivity.wheel() = findViewById<WheelView>(R.id.score_wheel_view)

    @Test
    fun aLibraryChipOpensTheEditorWithThePresetAndSaveAddsIt() {
        // mineRow opens the library from its row on the Mine tab; the list recyclerView4 supplies
        // the preset whose first entry is tapped.
        val library = mineRow<BehaviorLibraryActivity>(R.id.mine_row_library)
        assertTrue(ids.all { library.findViewById<RecyclerView>(it).adapter!!.itemCount > 0 })
        val list = library.findViewById<RecyclerView>(R.id.recyclerView4)
        // The preset is read straight from the adapter, so the expectations follow whatever the
        // library holds rather than fixed strings.
        val preset = (list.adapter as com.mimeza.carptree.ui.adapter.BehaviorLibraryAdapter).data[0] as Behavior
        tap(list, 0)

        val editor = open<EditSingleBehaviorActivity>(shadowOf(library).nextStartedActivity)
        assertEquals(preset.content, editor.contentEditText.text.toString())
        // The label at the wheel's current index carries an explicit plus sign; for example, a
        // preset score of 3 must show "+3".
        assertEquals("+${preset.score}", editor.wheel().displayedValues[editor.wheel().value])
        click(editor, R.id.wheel_view)

        // single() fails on zero rows or on more than one, so this also shows that saving a
        // library preset inserts exactly one new behaviour.
        val saved = LitePal.findAll(Behavior::class.java).single()
        assertEquals(listOf(preset.content, "${preset.score}"), listOf(saved.content, "${saved.score}"))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun editingAStoredBehaviourSavesItRenamesItsRecordsAndInsertsEmoji() {
        // isDaily starts false so that the later tap on complete_check_box can be seen to turn it
        // true.
        val read = Behavior().apply { content = "Read"; score = 2; isDaily = false }.also { it.save() }
        // A record linked by behaviorId and holding the same content is what the rename must
        // reach.
        RecordBehavior().apply { behaviorId = read.id; content = "Read"; score = 2 }.save()
        val manage = mineRow<EditBehaviorActivity>(R.id.mine_row_manage_behavior)
        tap(manage.findViewById(R.id.positive_recycler_view), 0)
        val editor = open<EditSingleBehaviorActivity>(shadowOf(manage).nextStartedActivity)
        assertEquals("Read", editor.contentEditText.text.toString())

        editor.contentEditText.setText("Read books ")
        click(editor, R.id.emoji_btn)
        // The emoji picker is a dialog; its first rendered child is taken, so the test does not
        // depend on which emoji comes first.
        val emoji = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.emojiPicker).getChildAt(0) as TextView
        emoji.performClick()
        // The emoji is appended after the text already typed, and the trailing space is kept.
        val content = "Read books " + emoji.text
        assertEquals(content, editor.contentEditText.text.toString())
        click(editor, R.id.complete_check_box)
        // Once the completion box is ticked for a stored behaviour, the save button's label
        // changes to the save-and-rename text.
        assertEquals(app.getString(R.string.save_and_rename_records), (editor.findViewById<TextView>(R.id.wheel_view)).text.toString())
        pickScore(editor.wheel(), "+4")
        click(editor, R.id.negative_check_box)
        click(editor, R.id.wheel_view)

        val saved = LitePal.find(Behavior::class.java, read.id.toLong())!!
        // Content, score and daily flag are compared as one list of strings, so a mismatch reports
        // all three together.
        assertEquals(listOf(content, "4", "true"), listOf(saved.content, "${saved.score}", "${saved.isDaily}"))
        // The existing record now carries the new content, which shows the rename reached the
        // RecordBehavior rows.
        assertEquals(content, LitePal.findAll(RecordBehavior::class.java).single().content)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun aOneOffFromTheHomeMenuReturnsResult5WithTheBehaviourAndSavesNone() {
        // The first item of Home's toolbar popup starts the editor for a result, so the test reads
        // nextStartedActivityForResult below.
        val home = BehaviorSteps.home()
        home.findViewById<View>(R.id.iv_toolbar).performClick()
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener
            .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0))
        val editor = open<EditSingleBehaviorActivity>(shadowOf(home).nextStartedActivityForResult.intent)
        // The active check box is visible on this path; the test ticks it before saving and then
        // expects a result instead of a stored row.
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.active_check_box).visibility)
        editor.contentEditText.setText("Helped a stranger")
        pickScore(editor.wheel(), "+5")
        click(editor, R.id.active_check_box)
        click(editor, R.id.wheel_view)

        // Result code 5 carries the behaviour as Gson JSON under the "behavior" extra.
        assertEquals(5, shadowOf(editor).resultCode)
        val once = GsonHolder.gson.fromJson(shadowOf(editor).resultIntent.getStringExtra("behavior"), Behavior::class.java)
        assertEquals("Helped a stranger" to 5, once.content to once.score)
        assertTrue(LitePal.findAll(Behavior::class.java).isEmpty())
    }

    @Test
    fun theDeleteButtonDeletesTheBehaviourAndItsAspirationLinksAfterAConfirm() {
        val read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        // This link row to aspiration 1 must be removed together with the behaviour.
        com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation().apply { behaviorId = read.id; originalAspirationId = 1 }.save()
        val manage = mineRow<EditBehaviorActivity>(R.id.mine_row_manage_behavior)
        tap(manage.findViewById(R.id.positive_recycler_view), 0)
        // The request is kept so that the editor's result code can be handed back to the manage
        // screen afterwards.
        val request = shadowOf(manage).nextStartedActivityForResult
        val editor = open<EditSingleBehaviorActivity>(request.intent)
        click(editor, R.id.del_btn)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        // Only the result code is passed back, with a null intent, and the manage list must then
        // refresh to an empty set of chips.
        shadowOf(manage).receiveResult(request.intent, shadowOf(editor).resultCode, null)
        Screens.settle()
        assertTrue(BehaviorSteps.chips(manage.findViewById(R.id.positive_recycler_view)).isEmpty())

        assertTrue(LitePal.findAll(Behavior::class.java).isEmpty())
        assertTrue(LitePal.findAll(com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation::class.java).isEmpty())
        assertTrue(editor.isFinishing)
    }
}
