package app.ui.callbacks

import app.popup.listener.ActionDispatcher
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.lxj.xpopup.XPopup
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

/**
 * Kind 0 opens the more menu and kinds 1 and 2 open the settings screen. Kind 3 steps the chart
 * back one period, and any other kind steps it forward.
 */
class AspirationDetailClickListener(
    private val activity: OriginalAspirationDetailActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val a = activity
        when (kind) {
            0 -> {
                val builder = XPopup.Builder(a)
                builder.hasShadowBg(false)
                builder.atView(a.moreIcon.value as ImageView)
                builder.asAttachList(
                    arrayOf(a.getString(2132017383)),
                    IntArray(0),
                    ActionDispatcher(a, 9)
                )
                    .show()
            }

            1 -> {
                val intent = Intent(a, OriginalAspirationSetActivity::class.java)
                intent.putExtra(
                    "KEY_ORIGINAL_ASPIRATION_ID",
                    a.aspiration.id
                )
                // The request code is 1, which lets the activity tell this result apart when the
                // settings screen returns.
                a.startActivityForResult(intent, 1)
            }
            2 -> {
                ServiceLocator.getInstance()
                PreferenceStore.read("USER_IS_FOREVER_VIP")
                val intent = Intent(a, OriginalAspirationSetActivity::class.java)
                intent.putExtra(
                    "KEY_ORIGINAL_ASPIRATION_ID",
                    a.aspiration.id
                )
                a.startActivityForResult(intent, 1)
            }
            3 -> {
                // Tab positions are 0 week, 1 month and 2 year. Any other tab does nothing here.
                val isFullWeek = (a.getTabs().getSelectedTabPosition() == 0)
                val endFull = a.endTime
                if (isFullWeek) {
                    if (a.canGoPrevious(a.weekStart)) {
                        // 604800 seconds is 7 days, so weekStart is kept in seconds.
                        a.weekStart -= 604800
                        a.showWeekChart()
                    }
                } else {
                    if (a.getTabs().getSelectedTabPosition() == 1) {
                        if (a.canGoPrevious(a.monthStart)) {
                            a.monthStart = DateUtils.startOfPreviousMonth(a.monthStart)
                            a.updateDateRange()
                            val previousStart: Int = a.monthStart
                            val previousEnd = DateUtils.endOfMonth(previousStart)
                            // The range end is clamped to endTime, so the chart never runs past
                            // it.
                            a.loadChart(previousStart, if (previousEnd > endFull) endFull else previousEnd, a.barChart())
                        }
                    } else if (a.getTabs().getSelectedTabPosition() == 2) {
                        if (a.canGoPrevious(a.yearStart)) {
                            a.yearStart = DateUtils.startOfPreviousYear(a.yearStart)
                            a.updateDateRange()
                            val previousStart: Int = a.yearStart
                            val previousEnd = DateUtils.endOfYear(previousStart)
                            a.loadChart(previousStart, if (previousEnd > endFull) endFull else previousEnd, a.barChart())
                        }
                    }
                }
            }
            else -> {
                val isFullWeek = (a.getTabs().getSelectedTabPosition() == 0)
                val endFull = a.endTime
                if (isFullWeek) {
                    // 518400 seconds is 6 days, giving the last day of the week that starts at
                    // weekStart. That day, clamped to endTime, decides whether a next week exists.
                    val weekEnd: Int = a.weekStart + 518400
                    if (a.canGoNext(if (weekEnd > endFull) endFull else weekEnd)) {
                        a.weekStart += 604800
                        a.showWeekChart()
                    }
                } else if (a.getTabs().getSelectedTabPosition() == 1) {
                    val start: Int = a.monthStart
                    val monthEnd = DateUtils.endOfMonth(start)
                    if (a.canGoNext(if (monthEnd > endFull) endFull else monthEnd)) {
                        a.monthStart = DateUtils.startOfNextMonth(start)
                        a.updateDateRange()
                        val nextStart: Int = a.monthStart
                        val nextEnd = DateUtils.endOfMonth(nextStart)
                        a.loadChart(nextStart, if (nextEnd > endFull) endFull else nextEnd, a.barChart())
                    }
                } else if (a.getTabs().getSelectedTabPosition() == 2) {
                    val start: Int = a.yearStart
                    val yearEnd = DateUtils.endOfYear(start)
                    // The year branch clamps with >= while the month branch uses >. When yearEnd
                    // equals endTime both give endTime, so the result is the same.
                    if (a.canGoNext(if (yearEnd >= endFull) endFull else yearEnd)) {
                        a.yearStart = DateUtils.startOfNextYear(start)
                        a.updateDateRange()
                        val nextStart: Int = a.yearStart
                        val nextEnd = DateUtils.endOfYear(nextStart)
                        a.loadChart(nextStart, if (nextEnd >= endFull) endFull else nextEnd, a.barChart())
                    }
                }
            }
        }
    }
}
