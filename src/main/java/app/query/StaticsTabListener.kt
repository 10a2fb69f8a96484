/*
 * Loads the main statistics chart for the chosen tab: position 0 loads week data, 1 month data and
 * 2 year data, the latter two after a preference lookup.
 */
package app.query

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.google.android.material.tabs.TabLayout

class StaticsTabListener(private val fragment: StaticsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Any other position loads nothing.
        when (tab.position) {
            0 -> fragment.loadWeekData()
            1 -> {
                // 读取会员状态，结果未使用
                fragment.requireContext()
                ServiceLocator.getInstance()
                PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                fragment.loadMonthData()
            }
            2 -> {
                // 读取会员状态，结果未使用
                fragment.requireContext()
                ServiceLocator.getInstance()
                PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                fragment.loadYearData()
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // No implementation needed
    }

    /**
     * Tapping the current tab again does not reload, since this callback is empty.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        // No implementation needed
    }
}
