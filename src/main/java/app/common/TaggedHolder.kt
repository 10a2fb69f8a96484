package app.common

import app.schedule.DateUtils
import com.contrarywind.adapter.WheelAdapter
import datepicker.DateSelectedListener
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.hjq.toast.Toaster

/**
 * Multi-purpose callback holder; [tag] selects the behaviour of the switching members
 * and [target] is the object they work on.
 */
class TaggedHolder : DateSelectedListener, WheelAdapter<String> {

    /**
     * Fixed at construction; the switching members branch on it.
     */
    @JvmField
    val tag: Int

    @JvmField
    var target: Any? = null

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    override fun getItemsCount(): Int {
        return (target as GuideCreateBehaviorActivity).items.size
    }

    override fun getItem(position: Int): String {
        val activity = target as GuideCreateBehaviorActivity
        // Out-of-range positions throw IndexOutOfBoundsException.
        return activity.items[position]
    }

    override fun indexOf(o: String): Int = (target as GuideCreateBehaviorActivity).items.indexOf(o)

    override fun onDateSelected(date: Long) {
        // The date is rounded to the start of its day in seconds before the comparison. Dates past
        // maxDate leave the aspiration unchanged.
        val roundedDate = DateUtils.startOfDaySeconds(date)
        val activity = target as OriginalAspirationSetActivity
        if (roundedDate > activity.maxDate) {
            val msg = activity.getString(2132017785)
            if (msg.isNotEmpty()) {
                Toaster.show(msg)
            }
        } else {
            activity.aspiration.startDate = roundedDate
            activity.getSummaryText().text = DateUtils.formatDateSeconds(roundedDate)
        }
    }
}
