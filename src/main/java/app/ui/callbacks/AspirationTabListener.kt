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
        val a = activity
        // Nothing is loaded while the aspiration has no content.
        if (a.aspirationContent.length <= 0) return
        val endFull = a.endTime
        when (tab.getPosition()) {
            0 -> a.showWeekChart()
            1 -> {
                a.updateDateRange()
                val start: Int = a.monthStart
                val nextTotal = DateUtils.endOfMonth(start)
                // The month end is clamped to endTime, so the chart stops at the last available
                // time.
                a.loadChart(start, if (nextTotal > endFull) endFull else nextTotal, a.barChart())
            }
            2 -> {
                a.updateDateRange()
                val start: Int = a.yearStart
                val nextTotal = DateUtils.endOfYear(start)
                a.loadChart(start, if (nextTotal > endFull) endFull else nextTotal, a.barChart())
            }
            // This tab shows the whole range, from the aspiration's start date to
            // planCompleteDate. It uses rangeAll instead when planCompleteDate is 0.
            3 -> {
                val enabledTime: Int = a.aspiration.planCompleteDate
                val finalEnd = if (enabledTime != 0) enabledTime else a.rangeAll
                a.loadChart(a.aspiration.startDate, finalEnd, a.barChart())
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
