/*
 * Finds one view on the account screen each time it is invoked, chosen by type: 0 gives the VIP
 * header layout, 1 the toolbar, and any other value the VIP title text.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.AccountActivity
import com.google.android.material.appbar.MaterialToolbar

class AccountViewLookup<T>(
    val activity: AccountActivity,
    val type: Int
) : () -> T {

    /**
     * The cast is unchecked, so a T that does not match the view for the type fails only where the
     * caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (type) {
        0 -> activity.findViewById<LinearLayout>(R.id.vip_layout_header)
        1 -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
        else -> activity.findViewById<TextView>(R.id.vip_title)
    } as T
}
