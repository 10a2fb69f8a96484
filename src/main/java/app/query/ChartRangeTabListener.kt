/*
 * Turns a tab selection on one of the statistics screen's behaviour charts into a call of the
 * StaticsFragment loader for that range, picking the positive or negative loader by the flag given
 * at construction. The two subclasses only fix that flag, so each chart's TabLayout gets its own
 * instance. Unselect and reselect do nothing, so tapping the current tab again does not reload it.
 */
package app.query

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment
import com.google.android.material.tabs.TabLayout

/**
 * Tabs of the positive (positive = true) or negative behaviour chart: 0 week, 1 month, 2 year,
 * 3 all data up to today; as StaticsChartTabListener does for the daily chart.
 */
open class ChartRangeTabListener(
    private val fragment: StaticsFragment,
    private val positive: Boolean
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (tab.position != 0) {
            // 读取会员状态，结果未使用
            fragment.requireContext()
            ServiceLocator.getInstance()
            PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        }
        // A position outside 0 to 3 matches no branch and loads nothing.
        when (tab.position) {
            0 -> if (positive) fragment.loadPositiveWeek() else fragment.loadNegativeWeek()
            1 -> if (positive) fragment.loadPositiveMonth() else fragment.loadNegativeMonth()
            2 -> if (positive) fragment.loadPositiveYear() else fragment.loadNegativeYear()
            // The all-data tab has no loader of its own: it loads from 0 up to the fragment's
            // todayStart into the matching chart.
            3 -> if (positive) fragment.loadPositiveData(0, fragment.todayStart, fragment.chartPositive)
            else fragment.loadNegativeData(0, fragment.todayStart, fragment.chartNegative)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

class PositiveChartTabListener(fragment: StaticsFragment) : ChartRangeTabListener(fragment, true)

class NegativeChartTabListener(fragment: StaticsFragment) : ChartRangeTabListener(fragment, false)
