/*
 * Saves an edited behavior and brings its reminders and the device calendar into line when the
 * RxJava Consumer fires; the Int it receives is not read. The behavior is saved first so its id
 * exists for the rest of the work. If asked, its new content is then written to every
 * RecordBehavior with that id. Removed reminders are deleted together with their calendar events,
 * and each added reminder gets an event plus an alert in the first visible calendar before it is
 * saved. All state comes from the activity, whose lists of removed and added reminders drive the
 * work.
 */
package app.ui.callbacks

import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.CalendarContract
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import io.reactivex.rxjava3.functions.Consumer
import java.util.Calendar
import java.util.TimeZone
import app.schedule.RRuleDays

class EditBehaviorSaver(
    val activity: EditSingleBehaviorActivity,
    val updateContent: Boolean,
    val content: String
) : Consumer<Int> {

    override fun accept(t: Int) {
        with(activity) {
            behavior.save()
            if (updateContent) {
                // A new RecordBehavior with only content set makes updateAll change that column on
                // every row matching the behavior id, leaving other columns alone.
                val emptyRecordBehavior = RecordBehavior()
                emptyRecordBehavior.content = content
                emptyRecordBehavior.updateAll(
                    "behaviorId = ?",
                    behavior.id.toString()
                )
            }
            if (removedReminders.isNotEmpty()) {
                removedReminders.forEach {
                    it.delete()
                    // A non-numeric eventId, such as the empty one stored when no event was made,
                    // gives null here, so only the local row is deleted.
                    val id = it.eventId.toLongOrNull()
                    if (id != null) {
                        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
                        contentResolver.delete(uri, null, null)
                    }
                }
            }
            if (addedReminders.isNotEmpty()) {
                addedReminders.forEach {
                    it.behaviorId = behavior.id
                    val startTime = it.startTime
                    val title = it.title
                    val rRule = it.rRule

                    // Check if there are any existing calendars
                    // if not, ignore adding reminders
                    var calendarId: Long? = null
                    val projection = arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME)
                    // Picks the visible calendar with the lowest _id; a null cursor or no rows
                    // leaves calendarId null.
                    contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, "visible = 1", null, "_id ASC")?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            calendarId = cursor.getLong(0)
                        }
                    }
                    // A reminder switched off is kept without a calendar event.
                    if (calendarId != null && it.active) {
                        // when the start time has passed or today is not one of the BYDAY days,
                        // move the start to the next weekday listed in BYDAY
                        val currentDayCalendar = Calendar.getInstance()
                        val startTimeCalendar = Calendar.getInstance()
                        startTimeCalendar.timeInMillis = startTime
                        var reminderTime = startTime
                        // The start is recomputed if it is already past, if the rule has no BYDAY,
                        // or if today's weekday is not in BYDAY. Without BYDAY the copy below is
                        // used unshifted, so the start stays the same. The || chain stops before
                        // daysOfWeek is called when BYDAY is absent.
                        if (currentDayCalendar.after(startTimeCalendar) || (!rRule.contains("BYDAY") || currentDayCalendar[Calendar.DAY_OF_WEEK] !in RRuleDays.daysOfWeek(rRule))) {
                            val newStartTimeCalendar = startTimeCalendar.clone() as Calendar
                            if (rRule.contains("BYDAY")) {
                                val byDays = RRuleDays.daysOfWeek(rRule)
                                val todayDay = startTimeCalendar[Calendar.DAY_OF_WEEK]
                                // Counts days from the start's weekday to the first later listed
                                // day, in Calendar numbering (Sunday 1). For example, days 2 and 5
                                // with a Tuesday (3) start give 5 - 3 = 2.
                                var day = byDays.find { it > todayDay }?.minus(todayDay) ?: 0
                                // With no later day, wrap to the earliest listed day of next week. Example: value 2, start
                                // on Tuesday (3) gives 2 + 7 - 3 = 6 days.
                                if (day == 0) day = byDays.min() + 7 - todayDay
                                // Adding to DAY_OF_MONTH rolls over month and year ends and keeps
                                // the time of day.
                                newStartTimeCalendar.add(Calendar.DAY_OF_MONTH, day)
                            }
                            reminderTime = newStartTimeCalendar.timeInMillis
                        }
                        val values = ContentValues().apply {
                            put(CalendarContract.Events.DTSTART, reminderTime)
                            // Each event lasts five minutes: 5 * 60 * 1000 = 300000 ms.
                            put(CalendarContract.Events.DTEND, reminderTime + 5 * 60 * 1000)
                            put(CalendarContract.Events.TITLE, title)
                            put(CalendarContract.Events.DESCRIPTION, "")
                            put(CalendarContract.Events.EVENT_LOCATION, getString(R.string.manual))
                            put(CalendarContract.Events.CALENDAR_ID, calendarId)
                            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                            put(CalendarContract.Events.RRULE, rRule)
                        }
                        val uri: Uri? = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                        // The inserted event's URI ends in its row id.
                        val eventID: Long? = uri?.lastPathSegment?.toLong()
                        if (eventID != null) {
                            // Set alert
                            val reminders = ContentValues().apply {
                                // MINUTES 0 raises the alert at the event start.
                                put(CalendarContract.Reminders.MINUTES, 0)
                                put(CalendarContract.Reminders.EVENT_ID, eventID)
                                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                            }
                            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders)
                            it.eventId = eventID.toString()
                        } else {
                            it.eventId = ""
                        }
                    } else {
                        it.eventId = ""
                    }
                    // Saved on every path, so a reminder is kept even when no event was created.
                    it.save()
                }
            }
        }
    }
}
