/*
 * Tests behaviour reminders from the behaviour editor to the device calendar. editor reaches a
 * stored "Read" through the manage list with calendar permissions granted, and reminders opens the
 * reminder screen for a result. Changes on that screen return to the editor only when back hands
 * Robolectric's recorded result to the editor through receiveResult. Clicking the editor's
 * wheel_view is followed by checks that read CalendarContract events and alerts, so the order add,
 * back, then click matters in every test. Reminder rows stay in the database whether on or off;
 * only active ones get calendar events.
 */
package com.mimeza.carptree.ui.activity

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.provider.CalendarContract
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import app.schedule.DateUtils
import app.schedule.weekdayName
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.mimeza.carptree.ui.activity.BehaviorSteps.app
import com.mimeza.carptree.ui.activity.BehaviorSteps.rows
import com.mimeza.carptree.ui.activity.BehaviorSteps.click
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import com.mimeza.carptree.ui.activity.BehaviorSteps.open
import com.mimeza.carptree.ui.activity.BehaviorSteps.parceled
import com.mimeza.carptree.ui.activity.BehaviorSteps.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Reminders of a behaviour: its editor's reminder row opens them, saving the editor writes the calendar. */
@RunWith(RobolectricTestRunner::class)
class BehaviorReminderActivityTest {
    /**
     * Weekday checkboxes with Monday at index 0 and Sunday at 6; add and the tests tick days by
     * these indexes.
     */
    private val days = listOf(R.id.monday_check, R.id.tuesday_check, R.id.wednesday_check, R.id.thursday_check, R.id.friday_check, R.id.saturday_check, R.id.sunday_check)

    /** The editor of a stored "Read", reached through the manage list, with calendar access granted. */
    private fun editor(): EditSingleBehaviorActivity {
        Behavior().apply { content = "Read"; score = 2 }.save()
        val manage = mineRow<EditBehaviorActivity>(R.id.mine_row_manage_behavior)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        tap(manage.findViewById(R.id.positive_recycler_view), 0)
        // Robolectric records the editor's start instead of launching it, so the editor is built
        // from that intent.
        return open(shadowOf(manage).nextStartedActivity)
    }

    private fun reminders(editor: EditSingleBehaviorActivity): BehaviorReminderActivity {
        click(editor, R.id.reminder_layout)
        // Started for a result, so back can later return the reminder list to this editor.
        return open(shadowOf(editor).nextStartedActivityForResult.intent)
    }

    /**
     * Sets the title, ticks the given weekday indexes and taps add; validation toasts come from
     * this tap.
     */
    private fun BehaviorReminderActivity.add(title: String, vararg weekdays: Int) {
        binding.titleInput.setText(title)
        for (day in weekdays) findViewById<CheckBox>(days[day]).isChecked = true
        click(this, R.id.add_button)
    }

    private fun BehaviorReminderActivity.row(position: Int): View {
        return rows(binding.recyclerView)[position]
    }

    private fun BehaviorReminderActivity.switch(position: Int) = row(position).findViewById<View>(R.id.item_behavior_reminder_switch).performClick()

    /** Leaves the reminder screen with back; the editor receives its list and saves. */
    private fun back(reminders: BehaviorReminderActivity, editor: EditSingleBehaviorActivity) {
        reminders.onBackPressed()
        // The result set by back is not delivered automatically, so it is handed to the editor
        // here.
        shadowOf(editor).receiveResult(reminders.intent, Activity.RESULT_OK, parceled(shadowOf(reminders).resultIntent))
        Screens.settle()
    }

    /**
     * Each calendar event as id, title, rule and start time in milliseconds, all read as strings
     * and ordered by id.
     */
    private fun events(): List<List<String>> = app.contentResolver.query(
        CalendarContract.Events.CONTENT_URI, arrayOf("_id", "title", "rrule", "dtstart"), null, null, "_id"
    )!!.use { c -> generateSequence { if (c.moveToNext()) (0..3).map { c.getString(it) } else null }.toList() }

    /** The event of each calendar alert. */
    private fun alerts(): List<String> = app.contentResolver.query(CalendarContract.Reminders.CONTENT_URI, arrayOf("event_id"), null, null, "_id")!!
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun remindersAreAddedSwitchedOffAndOnDeletedAndSavedAsWeeklyCalendarEvents() {
        val editor = editor()
        val screen = reminders(editor)
        assertEquals("Read", screen.binding.titleInput.text.toString())
        click(screen, R.id.start_time_text)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Indexes 0 and 2 are Monday and Wednesday; Stretch is Sunday only and Nap Friday only.
        screen.add("Read", 0, 2)
        screen.add("Stretch", 6)
        screen.add("Nap", 4)
        // Rows show the screen's start time in its formatted form.
        val time = DateUtils.formatTime(screen.startTime)
        assertEquals(time, screen.row(0).findViewById<TextView>(R.id.item_behavior_reminder_time).text.toString())

        // Two taps leave Read on; one tap turns Stretch off, which hides its row content.
        screen.switch(0); screen.switch(0) // off and on again
        screen.switch(1) // off
        assertEquals(View.GONE, screen.row(1).findViewById<View>(R.id.content).visibility)
        // Deleting Nap leaves only Read and Stretch.
        screen.row(2).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("Read", "Stretch"), screen.adapter.data.map { (it as BehaviorReminder).title })
        back(screen, editor)
        // The summary lists only the active reminder, with its time.
        assertEquals("$time Read", editor.findViewById<TextInputLayout>(R.id.reminder_summary_layout).editText!!.text.toString())
        click(editor, R.id.wheel_view)

        // Stretch is off, so Read's reminder is the only event.
        val event = events().single()
        assertEquals(listOf("Read", "FREQ=WEEKLY;BYDAY=MO,WE"), event.subList(1, 3))
        val start = Calendar.getInstance().apply { timeInMillis = event[3].toLong() }
        // The first occurrence is not in the past, allowing one minute of slack.
        assertTrue(start.timeInMillis > System.currentTimeMillis() - 60_000)
        assertTrue(start[Calendar.DAY_OF_WEEK] in listOf(Calendar.MONDAY, Calendar.WEDNESDAY))
        assertEquals(7 to 30, start[Calendar.HOUR_OF_DAY] to start[Calendar.MINUTE])
        val saved = LitePal.findAll(BehaviorReminder::class.java).associate { it.title to it.eventId }
        // Stretch is stored with an empty event id because it has no calendar event.
        assertEquals(mapOf("Read" to event[0], "Stretch" to ""), saved)
        // Read's event has exactly one alert.
        assertEquals(listOf(event[0]), alerts())

        // Read switched off and Stretch on: Read's event goes with its alert, Stretch's is new, with one alert.
        val again = open<EditSingleBehaviorActivity>(editor.intent)
        val next = reminders(again)
        // Turns Read off and Stretch on.
        next.switch(0); next.switch(1)
        back(next, again)
        click(again, R.id.wheel_view)
        val stretch = events().single()
        assertEquals("Stretch", stretch[1])
        // Stretch gets a new event, not Read's old id.
        assertTrue(stretch[0] != event[0])
        assertEquals(listOf(stretch[0]), alerts())
    }

    @Test
    fun weekdaysMakeAWeeklyRuleThatReadsBackAndTitleAndDaysAreRequired() {
        val screen = reminders(editor())
        // A reminder with no weekday is refused with a toast.
        screen.add("Read")
        assertEquals(app.getString(R.string.select_weekday), ShadowToast.getTextOfLatestToast())
        // An empty title is refused even with a day ticked.
        screen.add("", 0)
        assertEquals(app.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast())
        screen.add("Read", 0, 1, 2, 3, 4, 5, 6)
        // Days ticked Sunday then Saturday are still written in week order, SA,SU.
        screen.add("Read", 6, 5)
        val rules = screen.adapter.data.map { (it as BehaviorReminder).rRule }
        assertEquals(listOf("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR,SA,SU", "FREQ=WEEKLY;BYDAY=SA,SU"), rules)
        // A rule with all seven days is shown as daily.
        assertEquals(app.getString(R.string.reminder_daily), screen.row(0).findViewById<TextView>(R.id.item_behavior_reminder_weeks).text.toString())
        // 7 and 1 are Calendar's Saturday and Sunday, so the row names Saturday then Sunday.
        assertEquals(listOf(7, 1).joinToString(" ", transform = weekdayName(app)), screen.row(1).findViewById<TextView>(R.id.item_behavior_reminder_weeks).text.toString())
    }

    @Test
    fun deletingASavedReminderDeletesItsCalendarEvent() {
        val first = editor()
        val screen = reminders(first)
        // The title stays the prefilled "Read"; only Friday is ticked.
        screen.findViewById<CheckBox>(R.id.friday_check).isChecked = true
        click(screen, R.id.add_button)
        back(screen, first)
        click(first, R.id.wheel_view)
        assertEquals(1, events().size)

        val again = open<EditSingleBehaviorActivity>(first.intent)
        // The reopened editor loads the saved reminder as active.
        assertEquals(1, again.selectedReminders.count { it.active })
        val second = reminders(again)
        second.row(0).findViewById<View>(R.id.iv_delete).performClick()
        back(second, again)
        click(again, R.id.wheel_view)
        // After deletion and a save, neither a calendar event nor a reminder row is left.
        assertTrue(events().isEmpty())
        assertTrue(LitePal.findAll(BehaviorReminder::class.java).isEmpty())
    }
}
