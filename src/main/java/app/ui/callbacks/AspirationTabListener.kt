/*
 * Redraws the aspiration chart when a tab is selected. The week tab uses showWeekChart. The month
 * and year tabs call loadChart from the stored period start to that period's end, clipped to
 * endTime. The last tab covers the aspiration's whole span. Unselecting or reselecting a tab does
 * nothing.
 */
package app.ui.callbacks

import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.google.android.material.tabs.TabLayout
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class AspirationTabListener(
    private val activity: OriginalAspirationDetailActivity
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        ServiceLocator.getInstance()
        PreferenceStore.read("USER_IS_FOREVER_VIP")
        // With an empty aspirationContent, every tab selection returns before any chart work.
        if (activity.aspirationContent.length <= 0) return
        val endFull = activity.endTime
        when (tab.getPosition()) {
            0 -> activity.showWeekChart()
            1 -> {
                // The stored monthStart is reused, so switching back to this tab shows the month
                // last navigated to instead of resetting it.
                activity.updateDateRange()
                val start: Int = activity.monthStart
                val nextTotal = DateUtils.endOfMonth(start)
                activity.loadChart(start, if (nextTotal > endFull) endFull else nextTotal, activity.barChart())
            }
            2 -> {
                activity.updateDateRange()
                val start: Int = activity.yearStart
                val nextTotal = DateUtils.endOfYear(start)
                activity.loadChart(start, if (nextTotal > endFull) endFull else nextTotal, activity.barChart())
            }
            // This tab shows the whole range, from the aspiration's start date to
            // planCompleteDate. It uses rangeAll instead when planCompleteDate is 0.
            3 -> {
                val enabledTime: Int = activity.aspiration.planCompleteDate
                val finalEnd = if (enabledTime != 0) enabledTime else activity.rangeAll
                activity.loadChart(activity.aspiration.startDate, finalEnd, activity.barChart())
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
