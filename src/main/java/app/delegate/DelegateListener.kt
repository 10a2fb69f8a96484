/*
 * Checks each picked plan-complete date against the aspiration's start date, then either warns or
 * stores the date and shows it formatted. The target is cast to the aspiration Set activity on
 * every pick.
 */
package app.delegate

import app.schedule.DateUtils
import datepicker.DateSelectedListener
import com.hjq.toast.Toaster
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity

/**
 * kind 13: the plan complete date picked on the aspiration Set screen [target]. A date before the
 * start date is refused with a toast; otherwise it is stored and shown on the plan-date option.
 */
class DelegateListener(private val target: Any, private val kind: Int) : DateSelectedListener {
    override fun onDateSelected(date: Long) {
        val activity = target as OriginalAspirationSetActivity
        val planCompleteDate = DateUtils.startOfDaySeconds(date)
        // A date equal to the start date passes, because only a strictly earlier one is refused.
        if (planCompleteDate < activity.aspiration.startDate) {
            val tip = activity.getString(R.string.warning_end_date_before_start_date)
            // An empty string resource shows no toast.
            if (tip.isNotEmpty()) {
                Toaster.show(tip)
            }
        } else {
            activity.aspiration.planCompleteDate = planCompleteDate
            activity.getPlanDateButton().text = DateUtils.formatDateSeconds(planCompleteDate)
        }
    }
}
