/*
 * Walks through creating and editing an aspiration: the empty-name refusal, linking behaviour
 * chips, adding a new behaviour through the single-behaviour editor, and changing dates and links
 * on edit. setUp saves Read and Run, so the chips read Read, Run and then any behaviour added
 * later. linked returns the sorted contents of the behaviours an aspiration points to, so the
 * assertions don't depend on link order. pickDay taps a day in the calendar dialog fragment found
 * by its tag, using the diary test's helper.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.schedule.DateUtils
import app.ui.CalendarFragment
import com.haibin.calendarview.CalendarView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OriginalAspirationSetActivityTest {
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    @Before
    fun setUp() {
        // Both get score 2 and the true flag; only the names matter here.
        listOf("Read", "Run").forEach { Behavior(it, 2, true).save() }
    }

    private fun chips(set: OriginalAspirationSetActivity) =
        rows(set.findViewById(R.id.aspiration_behavior_recycler_view))

    private fun tapChip(set: OriginalAspirationSetActivity, name: String) =
        chips(set).first { Aspirations.text(it, R.id.chip) == name }.performClick()

    private fun click(set: Activity, id: Int) {
        set.findViewById<View>(id).performClick()
        Screens.settle()
    }

    /** Taps [day] (seconds, this month) in the calendar dialog opened under [tag]. */
    private fun pickDay(set: OriginalAspirationSetActivity, tag: String, day: Int) = BehaviorDiaryActivityTest.tapDay(
        (set.supportFragmentManager.findFragmentByTag(tag) as CalendarFragment).binding!!.mCalendarView as CalendarView, day)

    private fun linked(a: OriginalAspiration) = LitePal.where("originalAspirationId = ?", "${a.id}")
        .find(OriginalAspirationBehaviorRelation::class.java).map { r -> LitePal.find(Behavior::class.java, r.behaviorId.toLong())!!.content }.sorted()

    @Test
    fun createRefusesAnEmptyNameLinksChipsAndANewBehaviourThenEditReplacesTheLinksAndDates() {
        val list = Aspirations.list()
        click(list, R.id.tv_more)
        val set = open<OriginalAspirationSetActivity>(shadowOf(list).nextStartedActivity)
        // Saving with an empty name toasts a warning and writes nothing.
        click(set, R.id.btn_original_aspiration_set_save)
        assertEquals(set.getString(R.string.empty_name_warning), ShadowToast.getTextOfLatestToast())
        assertEquals(0, LitePal.count(OriginalAspiration::class.java))

        set.findViewById<EditText>(R.id.original_name_edit_text).setText("Healthy")
        // With rb_1 selected, planCompleteDate stays 0 on save, as the later assertion shows.
        click(set, R.id.rb_1)
        tapChip(set, "Read")
        click(set, R.id.iv_add)
        // Peeked before the editor is opened, because nextStartedActivity takes the intent off the
        // queue and receiveResult needs it.
        val editorStart = shadowOf(set).peekNextStartedActivityForResult()
        val editor = open<EditSingleBehaviorActivity>(shadowOf(set).nextStartedActivity)
        editor.findViewById<EditText>(R.id.content_edit_text).setText("Meditate")
        click(editor, R.id.wheel_view)
        // Robolectric doesn't pass results between separately built activities, so the editor's
        // result is handed to the set screen by hand.
        shadowOf(set).receiveResult(editorStart.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        Screens.settle()
        // The new behaviour's chip appears only after the result is handled, and tapping it links
        // the behaviour.
        tapChip(set, "Meditate")
        click(set, R.id.btn_original_aspiration_set_save)

        val saved = LitePal.findAll(OriginalAspiration::class.java).single()
        // The start date defaults to today.
        assertEquals(listOf("Healthy", today, 0), listOf(saved.name, saved.startDate, saved.planCompleteDate))
        assertEquals(listOf("Meditate", "Read"), linked(saved))
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        assertTrue(set.isFinishing)

        val edit = Robolectric.buildActivity(OriginalAspirationSetActivity::class.java,
            android.content.Intent(set, OriginalAspirationSetActivity::class.java).putExtra("KEY_ORIGINAL_ASPIRATION_ID", saved.id)).setup().get()
        Screens.settle()
        assertEquals("Healthy", edit.findViewById<EditText>(R.id.original_name_edit_text).text.toString())
        // Positions 0 to 2 follow chip order; calling rows first lays out the list so the view
        // holders exist.
        val ticks = { // Read, Run, Meditate
            val list = edit.findViewById<RecyclerView>(R.id.aspiration_behavior_recycler_view).also { rows(it) }
            (0..2).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as Checkable).isChecked }
        }
        // Read and Meditate were linked, Run was not.
        assertEquals(listOf(true, false, true), ticks())
        // Each tap toggles one chip: Read off, Run on.
        tapChip(edit, "Read"); tapChip(edit, "Run")
        assertEquals(listOf(false, true, true), ticks())
        click(edit, R.id.start_date_text_view)
        // The start date moves to this month's first day. The plan date, chosen under
        // rb_plan_date, is today and shows on that button.
        pickDay(edit, "startDate", DateUtils.currentMonthStart())
        click(edit, R.id.rb_plan_date)
        pickDay(edit, "endDate", today)
        assertEquals(DateUtils.formatDateSeconds(today), edit.findViewById<TextView>(R.id.rb_plan_date).text.toString())
        click(edit, R.id.btn_original_aspiration_set_save)

        // Editing updates the same row instead of adding one, and its links are replaced by
        // Meditate and Run.
        val changed = LitePal.findAll(OriginalAspiration::class.java).single()
        assertEquals(listOf(DateUtils.currentMonthStart(), today), listOf(changed.startDate, changed.planCompleteDate))
        assertEquals(listOf("Meditate", "Run"), linked(changed))
    }
}
