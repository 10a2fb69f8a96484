/*
 * Routes callbacks from several screens through one object whose untyped target is cast to
 * whatever screen each method expects. Score picking, calendar selection, score list reading and
 * share refresh each assume a different target type. A method called while target holds another
 * screen throws ClassCastException.
 */
package app.core.bridge

import android.view.View
import android.widget.TextView
import app.ui.CalendarFragment
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.Toaster
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity

class MultiDispatcher constructor(instance: Any?, @JvmField val kind: Int) :
    CalendarView.OnCalendarSelectListener {

    @JvmField
    var target: Any? = instance

    fun setScoreFromItem(value: Int) {
        val scoreDesc = (target as GuideCreateBehaviorActivity).scoreDescs[value]
        // Removing "+" turns "+5" into 5, while "-3" still parses as -3; text with other
        // characters throws NumberFormatException.
        val score: Int = Integer.parseInt(scoreDesc.replace("+", ""))
        (target as GuideCreateBehaviorActivity).behavior.score = score
    }

    override fun onCalendarOutOfRange(calendar: Calendar) {}

    /**
     * Shows the picked date in the header and records the year. It then hands the date's millis to
     * the helper, skipped when the helper is null, and closes the dialog.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        val fragment = target as CalendarFragment
        (fragment.binding!!.mTvYear as TextView).setVisibility(View.VISIBLE)
        (fragment.binding!!.mTvMonthDay as TextView).setText(
            fragment.getString(R.string.calendar_day, calendar.month, calendar.day)
        )
        (fragment.binding!!.mTvYear as TextView).setText(calendar.year.toString())
        fragment.selectedYear = calendar.year
        fragment.calendarHelper?.onDateSelected(calendar.getTimeInMillis())
        fragment.dismissAllowingStateLoss()
    }

    fun getItem(value: Int): String? {
        return (target as EditSingleBehaviorActivity).scoreDescs[value]
    }

    /**
     * Reads the same list as getItem, so valid indices run from 0 until this count.
     */
    fun getItemCount(): Int {
        return (target as EditSingleBehaviorActivity).scoreDescs.size
    }

    fun onRefreshResult(success: Boolean) {
        val activity = target as ShareDailyToDoActivity
        if (success) {
            activity.loadData()
        } else {
            val msg = activity.getString(R.string.network_error)
            // An empty message string shows no toast.
            if (msg.length != 0) {
                Toaster.show(msg)
            }
        }
    }
}
