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

/**
 * One object serves many callback interfaces. Each method casts target to the one type it needs,
 * so calling a method on an instance built for another kind throws ClassCastException.
 */
class MultiDispatcher constructor(instance: Any?, @JvmField val kind: Int) :
    CalendarView.OnCalendarSelectListener {

    @JvmField
    var target: Any? = instance

    fun setScoreFromItem(value: Int) {
        // Entries look like "+5". All plus signs are removed before parsing. A non-numeric entry
        // throws NumberFormatException.
        val s = (target as GuideCreateBehaviorActivity).scoreDescs[value]
        val k: Int = Integer.parseInt(s.replace("+", ""))
        (target as GuideCreateBehaviorActivity).behavior.score = k
    }

    override fun onCalendarOutOfRange(calendar: Calendar) {}

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        // binding must still exist. Views are updated and the listener is told before dismissing.
        // Allowing state loss avoids an exception after the state has been saved.
        val f = target as CalendarFragment
        (f.binding!!.mTvYear as TextView).setVisibility(View.VISIBLE)
        (f.binding!!.mTvMonthDay as TextView).setText(
            f.getString(R.string.calendar_day, calendar.month, calendar.day)
        )
        (f.binding!!.mTvYear as TextView).setText(calendar.year.toString())
        f.selectedYear = calendar.year
        f.calendarHelper?.onDateSelected(calendar.getTimeInMillis())
        f.dismissAllowingStateLoss()
    }

    fun getItem(value: Int): String? {
        return (target as EditSingleBehaviorActivity).scoreDescs[value]
    }

    fun getItemCount(): Int {
        return (target as EditSingleBehaviorActivity).scoreDescs.size
    }

    fun onRefreshResult(bool: Boolean) {
        val d = target as ShareDailyToDoActivity
        if (bool) {
            d.loadData()
        } else {
            val msg = d.getString(R.string.network_error)
            // An empty message shows no toast.
            if (msg.length != 0) {
                Toaster.show(msg)
            }
        }
    }
}
