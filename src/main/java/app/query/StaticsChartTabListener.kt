package app.query

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.google.android.material.tabs.TabLayout

/**
 * Tabs 0 to 2 load the daily week, month or year. Tab 3 redraws the chart from the data already
 * held.
 */
class StaticsChartTabListener(private val fragment: StaticsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (tab.position) {
            0 -> fragment.loadDailyWeek()
            1 -> {
                // 读取会员状态，结果未使用
                fragment.requireContext()
                ServiceLocator.getInstance()
                PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                fragment.loadDailyMonth()
            }
            2 -> {
                // 读取会员状态，结果未使用
                fragment.requireContext()
                ServiceLocator.getInstance()
                PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                fragment.loadDailyYear()
            }
            3 -> {
                // 读取会员状态，结果未使用
                fragment.requireContext()
                ServiceLocator.getInstance()
                PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                // The chart draws from the fragment's current chartData and chartDaily.
                fragment.loadChart(0, fragment.chartData, fragment.chartDaily)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // No implementation needed
    }

    /**
     * Reselecting a tab does nothing, so the chart is not redrawn.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        // No implementation needed
    }
}
