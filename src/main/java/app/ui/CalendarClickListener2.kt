package app.ui

import android.view.View
import com.haibin.calendarview.BaseMonthView
import com.haibin.calendarview.BaseWeekView
import com.haibin.calendarview.CalendarView
import k2.v_2

/**
 * clickType 0 and 1 both open the year view. Any other value moves the visible month or week pager
 * to the calendar held in ca.i0.
 */
class CalendarClickListener2(calendarFragment: CalendarFragment2, clickType: Int) :
    View.OnClickListener {
    val clickType: Int
    val calendarFragment: CalendarFragment2

    init {
        this.clickType = clickType
        this.calendarFragment = calendarFragment
    }

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                calendarFragment.showYear()
            }
            1 -> {
                calendarFragment.showYear()
            }
            else -> {
                val binding = calendarFragment.binding!!
                val view = binding.calendarView as CalendarView
                val ca = view.a
                if (view.a(ca.i0)) {
                    ca.b()
                    val v = ca.b()
                    ca.t0 = v
                    ca.u0 = v
                    ca.f()
                    if (view.b.visibility == 0) {
                        val monthPager = view.b

                        monthPager.i = true
                        val cal = monthPager.c.i0
                        // The page index is twelve per unit of cal.a - X plus cal.b - Z. For
                        // example, a difference of 1 and 2 gives 1 * 12 + 2 = 14.
                        val monthCurrentItem =
                            (cal.a - monthPager.c.X) * 12 + cal.b - monthPager.c.Z
                        // When the pager is already on the target page, no page change follows, so
                        // the flag set just above is reset here.
                        if (monthPager.currentItem == monthCurrentItem) {
                            monthPager.i = false
                        }
                        monthPager.setCurrentItem(monthCurrentItem, false)
                        // The page view may not exist yet. The tag lookup then returns null and
                        // the redraw is skipped.
                        monthPager.findViewWithTag<BaseMonthView>(monthCurrentItem)?.run {
                            setSelectedCalendar(monthPager.c.i0)
                            invalidate()
                        }
                        if (monthPager.c.o0 != null) {
                            // The listener is called only while this pager is visible.
                            if (monthPager.visibility == View.VISIBLE) {
                                monthPager.c.o0!!.g(monthPager.c.t0)
                            }
                        }
                    } else {
                        val weekPager = view.c

                        weekPager.d = true

                        val cal = weekPager.c.i0
                        val weekPagerCurrentPosition = v_2.q(
                            cal,
                            weekPager.c.X,
                            weekPager.c.Z,
                            weekPager.c.b0,
                            weekPager.c.b
                        ) - 1

                        if (weekPager.currentItem == weekPagerCurrentPosition) {
                            weekPager.d = false
                        }

                        weekPager.setCurrentItem(weekPagerCurrentPosition, false)
                        weekPager.findViewWithTag<BaseWeekView>(weekPagerCurrentPosition)?.run {
                            setSelectedCalendar(weekPager.c.i0)
                            invalidate()
                        }

                        if (weekPager.c.o0 != null) {
                            if (weekPager.visibility == View.VISIBLE) {
                                weekPager.c.o0!!.g(weekPager.c.t0)
                            }
                        }
                        if (weekPager.visibility == View.VISIBLE) {
                            weekPager.c.p0!!.b(weekPager.c.i0, false)
                        }
                        v_2.r(weekPager.c.i0, weekPager.c.b)
                        throw NullPointerException()
                    }

                    view.c.n(ca.u0)

                    view.e.setCurrentItem(ca.i0.a - view.e.b.X, false)
                }
            }
        }
    }
}
