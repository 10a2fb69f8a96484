/*
 * Writes the picked hour and minute into the calendar passed in by BehaviorReminderClickListener,
 * keeping its date. The result in milliseconds is stored as activity.startTime, and startTimeText
 * shows it formatted by DateUtils.
 */
package app.ui.callbacks

import android.app.TimePickerDialog
import android.widget.TimePicker
import com.mimeza.carptree.ui.activity.BehaviorReminderActivity
import app.schedule.DateUtils
import java.util.Calendar

class BehaviorReminderTimeSetListener(
    private val calendar: Calendar,
    private val activity: BehaviorReminderActivity,
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker?, hour: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // Seconds and milliseconds are not reset, so they keep their values from when the picker
        // was opened.
        activity.startTime = calendar.timeInMillis
        val timeString = DateUtils.formatTime(activity.startTime)
        activity.binding.startTimeText.text = timeString
    }
}
