package app.query

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.google.android.material.tabs.TabLayout

/**
 * Tabs 0 to 2 load the daily week, month or year. Tab 3 loads all data up to today.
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
                // All data: from the first record up to today.
                fragment.loadDailyData(0, fragment.todayStart, fragment.chartDaily)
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
