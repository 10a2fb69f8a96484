/*
 * Looks up one of BehaviorHistoryActivity's views by kind: 0 gives the refresh layout, 1 the
 * RecyclerView, and any other value the toolbar. Because the cast to T is unchecked, a wrong T
 * fails only where the caller uses the result.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.google.android.material.appbar.MaterialToolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Suppress("UNCHECKED_CAST")
class HistoryViewFinder<T>(
    private val activity: BehaviorHistoryActivity,
    private val kind: Int
) : Function0<T> {
    override fun invoke(): T {
        return when (kind) {
            0 -> activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            1 -> activity.findViewById<RecyclerView>(R.id.recyclerView)
            else -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
        } as T
    }
}
