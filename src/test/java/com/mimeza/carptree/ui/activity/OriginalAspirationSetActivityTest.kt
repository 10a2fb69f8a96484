package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.view.MotionEvent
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
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class OriginalAspirationSetActivityTest {
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    @Before
    fun setUp() {
        Aspirations.setUp()
        listOf("Read", "Run").forEach { Behavior(it, 2, true).save() }
    }

    private fun chips(set: OriginalAspirationSetActivity) =
        Aspirations.rows(set.findViewById(R.id.aspiration_behavior_recycler_view))

    private fun tapChip(set: OriginalAspirationSetActivity, name: String) =
        chips(set).first { Aspirations.text(it, R.id.chip) == name }.performClick()

    private fun click(set: Activity, id: Int) {
        set.findViewById<View>(id).performClick()
        Screens.settle()
    }

    /** Taps this month's [day] in the calendar dialog opened under [tag]. */
    private fun pickDay(set: OriginalAspirationSetActivity, tag: String, day: Int) {
        val view = (set.supportFragmentManager.findFragmentByTag(tag) as CalendarFragment).binding!!.mCalendarView as CalendarView
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 700, 700)
        val cell = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK] - 1 + day - 1
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell % 7 * 100f + 50f, (cell / 7 + 1) * 100f + 50f, 0))
        }
        Screens.settle()
    }

    private fun linked(a: OriginalAspiration) = LitePal.where("originalAspirationId = ?", "${a.id}")
        .find(OriginalAspirationBehaviorRelation::class.java).map { r -> LitePal.find(Behavior::class.java, r.behaviorId.toLong())!!.content }.sorted()

    @Test
    fun createRefusesAnEmptyNameLinksChipsAndANewBehaviourThenEditReplacesTheLinksAndDates() {
        val list = Aspirations.list()
        click(list, R.id.tv_more)
        val set = Aspirations.open<OriginalAspirationSetActivity>(list)
        click(set, R.id.btn_original_aspiration_set_save)
        assertEquals(set.getString(R.string.empty_name_warning), ShadowToast.getTextOfLatestToast())
        assertEquals(0, LitePal.count(OriginalAspiration::class.java))

        set.findViewById<EditText>(R.id.original_name_edit_text).setText("Healthy")
        click(set, R.id.rb_1)
        tapChip(set, "Read")
        click(set, R.id.iv_add)
        val editorStart = shadowOf(set).peekNextStartedActivityForResult()
        val editor = Aspirations.open<EditSingleBehaviorActivity>(set)
        editor.findViewById<EditText>(R.id.content_edit_text).setText("Meditate")
        click(editor, R.id.wheel_view)
        shadowOf(set).receiveResult(editorStart.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        Screens.settle()
        tapChip(set, "Meditate")
        click(set, R.id.btn_original_aspiration_set_save)

        val saved = LitePal.findAll(OriginalAspiration::class.java).single()
        assertEquals(listOf("Healthy", today, 0), listOf(saved.name, saved.startDate, saved.planCompleteDate))
        assertEquals(listOf("Meditate", "Read"), linked(saved))
        assertEquals(Activity.RESULT_OK, shadowOf(set).resultCode)
        assertTrue(set.isFinishing)

        val edit = Robolectric.buildActivity(OriginalAspirationSetActivity::class.java,
            android.content.Intent(set, OriginalAspirationSetActivity::class.java).putExtra("KEY_ORIGINAL_ASPIRATION_ID", saved.id)).setup().get()
        Screens.settle()
        assertEquals("Healthy", edit.findViewById<EditText>(R.id.original_name_edit_text).text.toString())
        val ticks = { // Read, Run, Meditate
            val list = edit.findViewById<RecyclerView>(R.id.aspiration_behavior_recycler_view).also { Aspirations.rows(it) }
            (0..2).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as Checkable).isChecked }
        }
        assertEquals(listOf(true, false, true), ticks())
        tapChip(edit, "Read"); tapChip(edit, "Run")
        assertEquals(listOf(false, true, true), ticks())
        click(edit, R.id.start_date_text_view)
        pickDay(edit, "startDate", 1)
        click(edit, R.id.rb_plan_date)
        val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        pickDay(edit, "endDate", day)
        assertEquals(DateUtils.formatDateSeconds(today), edit.findViewById<TextView>(R.id.rb_plan_date).text.toString())
        click(edit, R.id.btn_original_aspiration_set_save)

        val changed = LitePal.findAll(OriginalAspiration::class.java).single()
        assertEquals(listOf(DateUtils.currentMonthStart(), today), listOf(changed.startDate, changed.planCompleteDate))
        assertEquals(listOf("Meditate", "Run"), linked(changed))
    }
}
