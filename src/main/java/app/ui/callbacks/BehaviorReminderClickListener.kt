/*
 * Serves two buttons on the reminder screen, chosen by mode. Mode 0 checks the title and the
 * weekday boxes, builds a BehaviorReminder with a weekly rule and the activity's startTime, and
 * adds it to the adapter. Any other mode opens a 24-hour time picker preset to the current time.
 * Its result goes through BehaviorReminderTimeSetListener into activity.startTime, which mode 0
 * reads later. If no time was ever picked, the reminder takes whatever startTime already held.
 */
package app.ui.callbacks

import android.app.TimePickerDialog
import android.view.View
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.mimeza.carptree.ui.activity.BehaviorReminderActivity
import com.hjq.toast.Toaster
import app.schedule.weekDayAbbr
import java.util.Calendar

class BehaviorReminderClickListener(
    private val activity: BehaviorReminderActivity,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val title = activity.binding.titleInput.text.toString()
                // Only an empty title is refused. A title made only of spaces passes.
                if (title.isEmpty()) {
                    val message = App.instance.getString(R.string.enter_title)
                    // Each toast is skipped if its string resource is empty, but the return still
                    // happens.
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                    return
                }

                // Days are collected in Monday-to-Sunday order, not in the order of the Calendar
                // values, where SUNDAY is 1 and MONDAY is 2.
                val days = mutableListOf<Int>()
                if (activity.binding.mondayCheck.isChecked) days.add(Calendar.MONDAY)
                if (activity.binding.tuesdayCheck.isChecked) days.add(Calendar.TUESDAY)
                if (activity.binding.wednesdayCheck.isChecked) days.add(Calendar.WEDNESDAY)
                if (activity.binding.thursdayCheck.isChecked) days.add(Calendar.THURSDAY)
                if (activity.binding.fridayCheck.isChecked) days.add(Calendar.FRIDAY)
                if (activity.binding.saturdayCheck.isChecked) days.add(Calendar.SATURDAY)
                if (activity.binding.sundayCheck.isChecked) days.add(Calendar.SUNDAY)

                if (days.isEmpty()) {
                    val message = App.instance.getString(R.string.select_weekday)
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                    return
                }

                val reminder = BehaviorReminder().apply {
                    this.title = title
                    startTime = activity.startTime
                    val sb = StringBuilder()
                    // For example, Monday and Friday checked give "FREQ=WEEKLY;BYDAY=" followed by
                    // weekDayAbbr(Calendar.MONDAY), a comma and weekDayAbbr(Calendar.FRIDAY).
                    sb.append("FREQ=WEEKLY;BYDAY=")
                    sb.append(
                        days.joinToString(",") { weekDayAbbr(it) },
                    )
                    rRule = sb.toString()
                }
                // In this method, the adapter is the only place the new reminder goes.
                activity.adapter.addData(reminder)

                // Only the weekday boxes are cleared. The title text and startTime stay, so the
                // next reminder reuses them unless they are changed.
                activity.binding.mondayCheck.isChecked = false
                activity.binding.tuesdayCheck.isChecked = false
                activity.binding.wednesdayCheck.isChecked = false
                activity.binding.thursdayCheck.isChecked = false
                activity.binding.fridayCheck.isChecked = false
                activity.binding.saturdayCheck.isChecked = false
                activity.binding.sundayCheck.isChecked = false
            }


            else -> {
                val calendar = Calendar.getInstance()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                // The same calendar instance goes to the listener. The picked hour and minute then
                // land on today's date.
                val timePickerDialog = TimePickerDialog(activity, BehaviorReminderTimeSetListener(calendar, activity), hour, minute, true)
                timePickerDialog.show()
            }
        }
    }
}
