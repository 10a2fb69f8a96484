/*
 * Steps the statistics fragment's charts one period back or forward on a button click. Kind picks
 * the chart and direction: 0 and 1 for the main chart, 2 and 3 daily, 4 and 5 negative, 6 and any
 * other value positive, with even kinds stepping back. Each branch changes the fragment's range
 * fields first and then calls the matching load method. The week flag is tested first, then the
 * month flag or tab position 1, then tab position 2; with none matching, the click changes
 * nothing.
 */
package app.query

import android.view.View
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment

class StaticsClickListener(
    private val fragment: StaticsFragment, // 持有碎片的引用
    private val kind: Int // 点击了哪个按钮
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The preference lookup runs only on clicks made outside the week view, before the
                // range moves.
                if (!fragment.isWeekSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                // The week flag wins even if the month flag is also true, since it is tested
                // first.
                if (fragment.isWeekSelected) {
                    // A weekStart of 1000000 becomes 395200; a kind 1 click adds 604800 and
                    // restores 1000000.
                    fragment.weekStart -= 604800
                    fragment.loadWeekData()
                } else if (fragment.isMonthSelected) {
                    // Start and end move through separate DateUtils helpers, so both fields change
                    // before loadMonthData is called.
                    fragment.monthStart = DateUtils.startOfPreviousMonth(fragment.monthStart)
                    fragment.monthEnd = DateUtils.endOfPreviousMonth(fragment.monthEnd)
                    fragment.loadMonthData()
                } else if (fragment.tabLayout.selectedTabPosition == 2) {
                    // The main year view keeps a plain year counter, so a step is one unit down.
                    fragment.growthYear = fragment.growthYear - 1
                    fragment.loadYearData()
                }
            }

            1 -> {
                if (!fragment.isWeekSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isWeekSelected) {
                    // Same checks as kind 0 in the same order, with each step reversed.
                    fragment.weekStart = fragment.weekStart + 604800
                    fragment.loadWeekData()
                } else if (fragment.isMonthSelected) {
                    fragment.monthStart = DateUtils.startOfNextMonth(fragment.monthStart)
                    fragment.monthEnd = DateUtils.endOfNextMonth(fragment.monthEnd)
                    fragment.loadMonthData()
                } else if (fragment.tabLayout.selectedTabPosition == 2) {
                    // Adding 1 to growthYear mirrors the decrement in kind 0.
                    fragment.growthYear = fragment.growthYear + 1
                    fragment.loadYearData()
                }
            }

            2 -> {
                // The daily group keys its week view on isDailySelected and its month and year
                // views on tabLayoutDaily positions 1 and 2.
                if (!fragment.isDailySelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isDailySelected) {
                    // Same 604800 subtraction as the main week, applied to dailyWeekStart.
                    fragment.dailyWeekStart -= 604800
                    fragment.loadDailyWeek()
                } else if (fragment.tabLayoutDaily.selectedTabPosition == 1) {
                    fragment.dailyMonthStart = DateUtils.startOfPreviousMonth(fragment.dailyMonthStart)
                    fragment.dailyMonthEnd = DateUtils.endOfPreviousMonth(fragment.dailyMonthEnd)
                    fragment.loadDailyMonth()
                } else if (fragment.tabLayoutDaily.selectedTabPosition == 2) {
                    // Daily years are start and end bounds moved by DateUtils, not a counter like
                    // growthYear.
                    fragment.dailyYearStart = DateUtils.startOfPreviousYear(fragment.dailyYearStart)
                    fragment.dailyYearEnd = DateUtils.endOfPreviousYear(fragment.dailyYearEnd)
                    fragment.loadDailyYear()
                }
            }

            3 -> {
                if (!fragment.isDailySelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isDailySelected) {
                    // Adds the same 604800 that kind 2 subtracts, so the two clicks cancel out.
                    fragment.dailyWeekStart = fragment.dailyWeekStart + 604800
                    fragment.loadDailyWeek()
                } else if (fragment.tabLayoutDaily.selectedTabPosition == 1) {
                    // Forward month step: both bounds advance through the Next helpers before the
                    // reload.
                    fragment.dailyMonthStart = DateUtils.startOfNextMonth(fragment.dailyMonthStart)
                    fragment.dailyMonthEnd = DateUtils.endOfNextMonth(fragment.dailyMonthEnd)
                    fragment.loadDailyMonth()
                } else if (fragment.tabLayoutDaily.selectedTabPosition == 2) {
                    fragment.dailyYearStart = DateUtils.startOfNextYear(fragment.dailyYearStart)
                    fragment.dailyYearEnd = DateUtils.endOfNextYear(fragment.dailyYearEnd)
                    fragment.loadDailyYear()
                }
            }

            4 -> {
                // The negative group follows the daily pattern with isNegativeSelected and
                // tabLayoutNegative.
                if (!fragment.isNegativeSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isNegativeSelected) {
                    // A negativeWeekStart of 2000000 becomes 1395200 after one back step.
                    fragment.negativeWeekStart -= 604800
                    fragment.loadNegativeWeek()
                } else if (fragment.tabLayoutNegative.selectedTabPosition == 1) {
                    fragment.negativeMonthStart = DateUtils.startOfPreviousMonth(fragment.negativeMonthStart)
                    fragment.negativeMonthEnd = DateUtils.endOfPreviousMonth(fragment.negativeMonthEnd)
                    fragment.loadNegativeMonth()
                } else if (fragment.tabLayoutNegative.selectedTabPosition == 2) {
                    // Both year bounds step back before loadNegativeYear runs.
                    fragment.negativeYearStart = DateUtils.startOfPreviousYear(fragment.negativeYearStart)
                    fragment.negativeYearEnd = DateUtils.endOfPreviousYear(fragment.negativeYearEnd)
                    fragment.loadNegativeYear()
                }
            }

            5 -> {
                if (!fragment.isNegativeSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isNegativeSelected) {
                    // Adding 604800 undoes a kind 4 click on the same view.
                    fragment.negativeWeekStart = fragment.negativeWeekStart + 604800
                    fragment.loadNegativeWeek()
                } else if (fragment.tabLayoutNegative.selectedTabPosition == 1) {
                    fragment.negativeMonthStart = DateUtils.startOfNextMonth(fragment.negativeMonthStart)
                    fragment.negativeMonthEnd = DateUtils.endOfNextMonth(fragment.negativeMonthEnd)
                    fragment.loadNegativeMonth()
                } else if (fragment.tabLayoutNegative.selectedTabPosition == 2) {
                    fragment.negativeYearStart = DateUtils.startOfNextYear(fragment.negativeYearStart)
                    fragment.negativeYearEnd = DateUtils.endOfNextYear(fragment.negativeYearEnd)
                    fragment.loadNegativeYear()
                }
            }

            6 -> {
                // The positive group uses isPositiveSelected and tabLayoutPositive in the same
                // way.
                if (!fragment.isPositiveSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isPositiveSelected) {
                    // A positiveWeekStart of 604800 becomes 0 after one back step.
                    fragment.positiveWeekStart -= 604800
                    fragment.loadPositiveWeek()
                } else if (fragment.tabLayoutPositive.selectedTabPosition == 1) {
                    fragment.positiveMonthStart = DateUtils.startOfPreviousMonth(fragment.positiveMonthStart)
                    fragment.positiveMonthEnd = DateUtils.endOfPreviousMonth(fragment.positiveMonthEnd)
                    fragment.loadPositiveMonth()
                } else if (fragment.tabLayoutPositive.selectedTabPosition == 2) {
                    fragment.positiveYearStart = DateUtils.startOfPreviousYear(fragment.positiveYearStart)
                    fragment.positiveYearEnd = DateUtils.endOfPreviousYear(fragment.positiveYearEnd)
                    fragment.loadPositiveYear()
                }
            }

            else -> {
                // Kind 7, and any value outside 0 to 6, lands here and steps the positive chart
                // forward.
                if (!fragment.isPositiveSelected) {
                    // 读取会员状态，结果未使用
                    fragment.requireContext()
                    ServiceLocator.getInstance()
                    PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
                }
                if (fragment.isPositiveSelected) {
                    fragment.positiveWeekStart = fragment.positiveWeekStart + 604800
                    fragment.loadPositiveWeek()
                } else if (fragment.tabLayoutPositive.selectedTabPosition == 1) {
                    fragment.positiveMonthStart = DateUtils.startOfNextMonth(fragment.positiveMonthStart)
                    fragment.positiveMonthEnd = DateUtils.endOfNextMonth(fragment.positiveMonthEnd)
                    fragment.loadPositiveMonth()
                } else if (fragment.tabLayoutPositive.selectedTabPosition == 2) {
                    // Both positive year bounds advance before loadPositiveYear runs.
                    fragment.positiveYearStart = DateUtils.startOfNextYear(fragment.positiveYearStart)
                    fragment.positiveYearEnd = DateUtils.endOfNextYear(fragment.positiveYearEnd)
                    fragment.loadPositiveYear()
                }
            }
        }
    }
}
