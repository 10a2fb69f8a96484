/*
 * Returns one view of the aspiration list activity chosen by index, for use as a deferred lookup.
 * Indices 0 to 12 each map to a fixed id and any other index yields the "more" text view. Index 6
 * differs: it starts the aspiration set screen and returns Unit instead of a view.
 */
package app.ui.callbacks

import android.content.Intent
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Callers cast the result to the type tied to their index, so changing the mapping breaks those
 * casts.
 */
class ListActivityViewProvider(
    private val activity: OriginalAspirationListActivity,
    private val index: Int
): Function0<Any?> {
    /**
     * findViewById returns null when the id is not in the current layout, which is why the result
     * is nullable.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<AppBarLayout>(R.id.appbar)
            1 -> activity.findViewById<ImageView>(R.id.ic_action_back)
            2 -> activity.findViewById<ImageView>(R.id.ic_action_more)
            3 -> activity.findViewById<LinearLayout>(R.id.layout_origin)
            4 -> activity.findViewById<LinearLayout>(R.id.layout_batch)
            5 -> activity.findViewById<LinearLayout>(R.id.layout_set_daily)
            // Runs the navigation on each invocation, not once.
            6 -> activity.startActivity(Intent(activity, OriginalAspirationSetActivity::class.java))
            7 -> activity.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            8 -> activity.findViewById<RecyclerView>(R.id.aspiration_list)
            9 -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
            10 -> activity.findViewById<TextView>(R.id.tv_title)
            11 -> activity.findViewById<TextView>(R.id.tv_batch)
            12 -> activity.findViewById<TextView>(R.id.tv_set_daily)
            else -> activity.findViewById<TextView>(R.id.tv_more)
        }
    }
}
