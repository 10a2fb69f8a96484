/*
 * Fills the behavior edit screen in two passes chosen by an integer mode, and the value given to
 * accept plays no part. Mode 0 finds the Behavior to edit from the launching intent. It may load
 * the Behavior and its reminders from LitePal, then mark each reminder active by whether its
 * calendar event still exists. Mode 1 copies that Behavior into the form and attaches the
 * listeners. Mode 1 does anything only when isChanged is true, which mode 0 sets once it has a
 * Behavior, so mode 0 must run first, and any other mode finishes the activity.
 */
package app.ui.callbacks

import app.delegate.TypedDelegate
import com.contrarywind.listener.OnItemSelectedListener
import android.provider.CalendarContract
import android.view.View
import android.widget.Button
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.contrarywind.view.WheelView
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal
import permission.PermissionRequester
import util.PermissionChecker

/**
 * Each instance is tied to one activity and one mode for its whole life.
 */
class EditSingleBehaviorConsumer(
    val activity: EditSingleBehaviorActivity,
    val mode: Int
) : Consumer<Int> {
    override fun accept(t: Int) {
        when (mode) {
            0 -> {
                activity.run {
                    // A Behavior passed in the intent takes priority: it is treated as new
                    // and no database lookup happens.
                    var extraBehavior = intent.getSerializableExtra("KEY_BEHAVIOR") as Behavior?
                    if (extraBehavior == null) {
                        // -1 is the default when the extra is absent; then no Behavior is assigned
                        // and isChanged keeps its earlier value.
                        val behaviorId = intent.getIntExtra("KEY_BEHAVIOR_ID", -1)
                        if (behaviorId != -1) {
                            // Id 0 means a new, empty Behavior, with no reminders loaded.
                            if (behaviorId == 0) {
                                // isNew later makes mode 1 hide the reminder summary and skip the
                                // content watcher.
                                isNew = true
                                extraBehavior = Behavior()
                            } else {
                                // The final true asks LitePal to load associated models eagerly
                                // along with the Behavior.
                                extraBehavior = LitePal.find(Behavior::class.java, behaviorId.toLong(), true)
                                reminders =
                                    ArrayList<BehaviorReminder>().also {
                                        it.addAll(
                                            LitePal.where("behaviorId = ?", behaviorId.toString())
                                                .find(BehaviorReminder::class.java)
                                        )
                                    }
                                // A reminder is active only while its calendar event still exists
                                if (PermissionChecker.hasPermissions(
                                        this,
                                        PermissionRequester.getPermissions(5)
                                    )
                                ) {
                                    val eventIds = ArrayList<Any?>(reminders.size)
                                    for (behaviorReminder in reminders) {
                                        // Reminders saved without a calendar event have no id to look up.
                                        if (behaviorReminder.eventId.isNotEmpty()) eventIds.add(behaviorReminder.eventId)
                                    }
                                    val existingIds = ArrayList<String>()
                                    // Event ids are joined with commas into the IN clause, so
                                    // reminders with event ids 12 and 40 give "_id IN (12,40)".
                                    val idList = eventIds.joinToString(",")
                                    contentResolver.query(
                                        CalendarContract.Events.CONTENT_URI,
                                        arrayOf(
                                            "_id"
                                        ),
                                        "_id IN (${idList})",
                                        null,
                                        null
                                    )?.use {
                                        while (it.moveToNext()) {
                                            // The long _id is turned back into text so it can be
                                            // compared with each reminder's string eventId.
                                            existingIds.add(it.getLong(it.getColumnIndexOrThrow("_id")).toString())
                                        }
                                    }
                                    // A reminder with an empty eventId, or whose event was not
                                    // returned, becomes inactive; with ids 12 and 40 and only 12
                                    // still in the calendar, the first is active and the second is
                                    // not.
                                    for (behaviorReminder in reminders) {
                                        behaviorReminder.active =
                                            existingIds.contains(behaviorReminder.eventId)
                                    }
                                }
                                // This runs whether or not the calendar permission is held;
                                // without it, each reminder keeps the active value it was loaded
                                // with.
                                selectedReminders = reminders
                                refreshReminders()
                            }
                        }
                    } else {
                        // A Behavior passed whole is also treated as new, so mode 1 hides the
                        // reminder summary for it and adds no content watcher.
                        isNew = true
                    }
                    // Null here means id -1 or a row LitePal did not find; then behavior is left
                    // as it was and isChanged is not set.
                    if (extraBehavior != null) {
                        behavior = extraBehavior
                        isChanged = true
                    }
                }
            }

            1 -> {
                activity.run {
                    // Without a Behavior resolved in mode 0, no field is filled and no listener is
                    // attached.
                    if (isChanged) {
                        // KEY_IS_TEMP_ADD defaults to false, so the active check box is shown only
                        // when the caller sets it.
                        isReminderChanged = intent.getBooleanExtra("KEY_IS_TEMP_ADD", false)
                        if (isReminderChanged) {
                            getActiveCheckBox().visibility = View.VISIBLE
                        }

                        val scoreText = behavior.score.toString()
                        // Wheel items are signed text, so a positive score gets a plus sign: 3
                        // becomes "+3", -2 stays "-2" and 0 stays "0". scoreOptions must hold that
                        // exact text for indexOf to find the item.
                        val score = if (behavior.score > 0) {
                            "+${scoreText}"
                        } else {
                            scoreText
                        }
                        (scoreWheelView.value as WheelView).setCurrentItem(
                            scoreOptions.indexOf(score)
                        )

                        loadData()

                        (reminderSummaryView.value as View).visibility =
                            if (isNew) View.GONE else View.VISIBLE

                        // The text is set before the watcher below is attached, so filling the
                        // field does not reach ContentTextWatcher.
                        getContentEditText().setText(behavior.content)
                        // The daily box is checked before the update calls below, so they see the
                        // loaded state.
                        getDailyCheckBox().setChecked(behavior.isDaily)
                        // Only stored behaviors watch the content text to keep the save
                        // button label current.
                        if (!isNew) {
                            getContentEditText().addTextChangedListener(ContentTextWatcher(this, 0))
                        }

                        (scoreWheelView.value as WheelView).setOnItemSelectedListener(
                            OnItemSelectedListener(TypedDelegate(this, 12)::onScoreSelected)
                        )
                        (saveButton.value as Button).setOnClickListener(
                            EditSingleBehaviorClickListener(
                                this,
                                0
                            )
                        )
                        // Each later toggle of the active box reruns the daily and reminder
                        // visibility updates.
                        getActiveCheckBox().setOnCheckedChangeListener(
                            BehaviorCheckListener(
                                this,
                                0
                            )
                        )
                        // These updates run once here so the screen matches the loaded Behavior
                        // before any toggle.
                        updateDailyVisibility()
                        updateSaveText()
                        updateReminderVisibility()
                        // Toggling the rename-records box refreshes only the save button text.
                        getRenameRecordsCheckBox().setOnCheckedChangeListener(
                            BehaviorCheckListener(
                                this,
                                1
                            )
                        )
                        (reminderView.value as View).setOnClickListener(
                            EditSingleBehaviorClickListener(
                                this,
                                1
                            )
                        )
                    }
                }
            }

            else -> {
                // Any mode other than 0 and 1 closes the screen.
                activity.finish()
            }
        }
    }
}
