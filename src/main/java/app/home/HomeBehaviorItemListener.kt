/*
 * Serves as both the tap listener and the long-press listener for a RecordBehavior list. Each
 * press goes to HomeFragment, which either selects the behavior or opens its action dialog.
 */
package app.home

import android.view.View
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.mimeza.carptree.ui.adapter.RecordBehaviorAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class HomeBehaviorItemListener(
    val adapter: RecordBehaviorAdapter,
    val fragment: HomeFragment,
) : BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val recordBehavior = this.adapter.getData().get(position) as RecordBehavior?
        val isSelected = recordBehavior!!.isSelected
        // The first tap selects the behavior, and taps after that open the dialog instead. The row
        // at the same position is then redrawn in the positive adapter when score is above 0.
        // Otherwise, including a score of exactly 0, it is redrawn in the negative adapter.
        if (!isSelected) {
            this.fragment.selectBehavior(recordBehavior)
        } else {
            this.fragment.showBehaviorDialog(recordBehavior)
        }
        if (recordBehavior.score > 0) {
            this.fragment.positiveAdapter.notifyItemChanged(position)
        } else {
            this.fragment.negativeAdapter.notifyItemChanged(position)
        }
    }

    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        val recordBehavior = this.adapter.getData().get(position) as RecordBehavior?
        this.fragment.showBehaviorDialog(recordBehavior!!)
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
