/*
 * Looks up one of six views in OpenVipActivity by index, as a no-argument function that can stand
 * wherever a () -> Any? is expected. Index 5 and any out-of-range index both return vip_title.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OpenVipActivity
import kotlin.jvm.internal.Lambda

class OpenVipViewLookup(
    private val activity: OpenVipActivity,
    private val index: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Every call repeats the findViewById lookup and caches nothing. findViewById returns null if
     * the id is not in the activity's current layout.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<AppCompatImageView>(R.id.iv_vip_badge)
            1 -> activity.findViewById<LinearLayout>(R.id.layout_vip_state)
            2 -> activity.findViewById<RelativeLayout>(R.id.layout_vip_products)
            3 -> activity.findViewById<NestedScrollView>(R.id.vip_scroll_view)
            4 -> activity.findViewById<TextView>(R.id.tv_vip_state)
            else -> activity.findViewById<TextView>(R.id.vip_title)
        }
    }
}
