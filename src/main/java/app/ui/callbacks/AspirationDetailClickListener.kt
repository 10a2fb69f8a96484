/*
 * Handles clicks on the aspiration detail screen, with kind choosing the behaviour. Kind 0 opens a
 * popup menu attached to the more icon. Kinds 1 and 2 open OriginalAspirationSetActivity for the
 * current aspiration. Kind 3 steps the chart one period back, and any other kind steps it one
 * period forward. Navigation reads the selected tab (0 week, 1 month, 2 year) and checks the
 * boundary with canGoPrevious or canGoNext. It then moves the stored period start and redraws
 * through showWeekChart or loadChart. Month and year chart ends are clipped to endTime.
 */
package app.ui.callbacks

import app.popup.listener.ActionDispatcher
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.lxj.xpopup.XPopup
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class AspirationDetailClickListener(
    private val activity: OriginalAspirationDetailActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val builder = XPopup.Builder(activity)
                builder.hasShadowBg(false)
                builder.atView(activity.moreIcon.value as ImageView)
                // The popup has a single text entry and no icons, and its selection goes to
                // ActionDispatcher kind 9.
                builder.asAttachList(
                    arrayOf(activity.getString(R.string.aspiration_detail_more)),
                    IntArray(0),
                    ActionDispatcher(activity, 9)
                )
                    .show()
            }

            1 -> {
                val intent = Intent(activity, OriginalAspirationSetActivity::class.java)
                intent.putExtra(
                    "KEY_ORIGINAL_ASPIRATION_ID",
                    activity.aspiration.id
                )
                // Request code 1 identifies this launch when its result comes back through
                // onActivityResult.
                activity.startActivityForResult(intent, 1)
            }
            2 -> {
                ServiceLocator.getInstance()
                PreferenceStore.read("USER_IS_FOREVER_VIP")
                val intent = Intent(activity, OriginalAspirationSetActivity::class.java)
                intent.putExtra(
                    "KEY_ORIGINAL_ASPIRATION_ID",
                    activity.aspiration.id
                )
                activity.startActivityForResult(intent, 1)
            }
            3 -> {
                val isFullWeek = (activity.getTabs().getSelectedTabPosition() == 0)
                val endFull = activity.endTime
                if (isFullWeek) {
                    // canGoPrevious gets the current period start, and the start moves only when
                    // it allows the step.
                    if (activity.canGoPrevious(activity.weekStart)) {
                        // weekStart moves back by 604800, and showWeekChart redraws from the new
                        // value.
                        activity.weekStart -= 604800
                        activity.showWeekChart()
                    }
                } else {
                    if (activity.getTabs().getSelectedTabPosition() == 1) {
                        if (activity.canGoPrevious(activity.monthStart)) {
                            // monthStart is assigned before updateDateRange and loadChart, so both
                            // read the new month.
                            activity.monthStart = DateUtils.startOfPreviousMonth(activity.monthStart)
                            activity.updateDateRange()
                            val previousStart: Int = activity.monthStart
                            val previousEnd = DateUtils.endOfMonth(previousStart)
                            // The end is the earlier of the month's end and endTime. For example,
                            // a month end of 1000 with endTime 900 loads the chart up to 900.
                            activity.loadChart(previousStart, if (previousEnd > endFull) endFull else previousEnd, activity.barChart())
                        }
                    } else if (activity.getTabs().getSelectedTabPosition() == 2) {
                        if (activity.canGoPrevious(activity.yearStart)) {
                            activity.yearStart = DateUtils.startOfPreviousYear(activity.yearStart)
                            activity.updateDateRange()
                            val previousStart: Int = activity.yearStart
                            val previousEnd = DateUtils.endOfYear(previousStart)
                            activity.loadChart(previousStart, if (previousEnd > endFull) endFull else previousEnd, activity.barChart())
                        }
                    }
                }
            }
            else -> {
                val isFullWeek = (activity.getTabs().getSelectedTabPosition() == 0)
                val endFull = activity.endTime
                if (isFullWeek) {
                    // The forward check uses the end of the current week (weekStart plus 518400),
                    // clipped to endTime. The start advances by 604800 only when canGoNext accepts
                    // that end.
                    val weekEnd: Int = activity.weekStart + 518400
                    if (activity.canGoNext(if (weekEnd > endFull) endFull else weekEnd)) {
                        activity.weekStart += 604800
                        activity.showWeekChart()
                    }
                } else if (activity.getTabs().getSelectedTabPosition() == 1) {
                    val start: Int = activity.monthStart
                    val monthEnd = DateUtils.endOfMonth(start)
                    // The forward check passes canGoNext the clipped end of the current month, not
                    // the next month's start.
                    if (activity.canGoNext(if (monthEnd > endFull) endFull else monthEnd)) {
                        activity.monthStart = DateUtils.startOfNextMonth(start)
                        activity.updateDateRange()
                        val nextStart: Int = activity.monthStart
                        val nextEnd = DateUtils.endOfMonth(nextStart)
                        activity.loadChart(nextStart, if (nextEnd > endFull) endFull else nextEnd, activity.barChart())
                    }
                } else if (activity.getTabs().getSelectedTabPosition() == 2) {
                    val start: Int = activity.yearStart
                    val yearEnd = DateUtils.endOfYear(start)
                    if (activity.canGoNext(if (yearEnd >= endFull) endFull else yearEnd)) {
                        activity.yearStart = DateUtils.startOfNextYear(start)
                        activity.updateDateRange()
                        val nextStart: Int = activity.yearStart
                        val nextEnd = DateUtils.endOfYear(nextStart)
                        activity.loadChart(nextStart, if (nextEnd >= endFull) endFull else nextEnd, activity.barChart())
                    }
                }
            }
        }
    }
}
