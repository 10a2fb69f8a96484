/*
 * Dispatches taps on the home toolbar controls by the kind fixed at construction. The actions are
 * opening the date calendar, showing the add/manage/diary popup, closing the tip bubble, and
 * stepping the shown date back or forward. The date branches change fragment.currentDate, which
 * holds seconds, then redraw the date label and call refreshDate, in that order.
 */
package app.home

import android.view.View
import app.chart.ChartValueSelectListener
import app.popup.listener.ActionDispatcher
import app.schedule.DateUtils
import app.ui.RecordCalendarFragment
import android.os.Bundle
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.lxj.xpopup.XPopup

class HomeToolbarClickListener(
    val fragment: HomeFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // currentDate is in seconds and the calendar takes milliseconds, so 1,700,000
                // seconds becomes 1,700,000,000 ms. The Long literal keeps the product in Long
                // range.
                val timeInMillis = fragment.currentDate * 1000L
                val bundle = Bundle()
                val calendarFragment = RecordCalendarFragment()
                bundle.putLong("selectTime", timeInMillis)
                calendarFragment.setArguments(bundle)
                // The picked date comes back through this consumer, which is built from the
                // calendar, the home fragment and code 22.
                calendarFragment.schemeDateConsumer =
                    ChartValueSelectListener(
                        calendarFragment,
                        fragment,
                        22
                    )
                calendarFragment.show(
                    fragment.getChildFragmentManager(),
                    "date"
                )
            }
            1 -> {
                val builder = XPopup.Builder(fragment.getContext())
                    .hasShadowBg(false)
                    .atView(fragment.binding!!.root)
                // Labels and icons are matched by index, so both arrays must keep the same order.
                // Taps on the list go to ActionDispatcher with code 12.
                builder.asAttachList(
                    arrayOf(
                        fragment.getString(R.string.home_menu_add_temp),
                        fragment.getString(R.string.home_menu_manage),
                        fragment.getString(R.string.home_menu_diary)
                    ),
                    intArrayOf(
                        R.drawable.home_menu_add,
                        R.drawable.home_menu_manage_icon,
                        R.drawable.home_menu_diary_icon
                    ),
                    ActionDispatcher(
                        fragment,
                        12
                    )
                ).show()
            }
            2 -> {
                fragment.hideBubble()
            }
            // Previous day
            3 -> {
                // 86400 seconds is one day, so 172800 becomes 86400.
                fragment.currentDate -= 86400
                val binding = fragment.binding!!
                val dateText = DateUtils.formatDateSeconds(fragment.currentDate)
                binding.tvDate.setText(dateText)
                fragment.refreshDate()
            }
            // Next day
            else -> {
                // Every kind outside 0 to 3 lands here and moves the date forward by one day.
                fragment.currentDate += 86400
                val binding = fragment.binding!!
                val dateText = DateUtils.formatDateSeconds(fragment.currentDate)
                binding.tvDate.setText(dateText)
                fragment.refreshDate()
            }
        }
    }
}
