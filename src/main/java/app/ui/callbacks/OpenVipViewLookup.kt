package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.mimeza.carptree.ui.activity.OpenVipActivity
import kotlin.jvm.internal.Lambda

/**
 * index selects which view to find. Every index of 5 or above returns the same TextView, and each
 * call searches the layout again.
 */
class OpenVipViewLookup(
    private val activity: OpenVipActivity,
    private val index: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Returns null when the activity's layout has no view with that id.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<AppCompatImageView>(2131362210)
            1 -> activity.findViewById<LinearLayout>(2131362329)
            2 -> activity.findViewById<RelativeLayout>(2131362330)
            3 -> activity.findViewById<NestedScrollView>(2131362611)
            4 -> activity.findViewById<TextView>(2131362943)
            else -> activity.findViewById<TextView>(2131362982)
        }
    }
}
