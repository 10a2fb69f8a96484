/*
 * Renders one row per Record with its formatted date and summed score. It then splits the record's
 * behaviors into two nested lists: those scoring above zero, and all others, including zero.
 */
package com.mimeza.carptree.ui.adapter

import android.view.View
import app.schedule.DateUtils
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.view.ViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BehaviorHistoryAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_behavior_history) {
    /**
     * Supplies the custom ViewHolder so the cast in convert succeeds; its two nested adapters
     * receive the split lists.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        return ViewHolder(view)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val vh = helper as ViewHolder
        val doneData = item as Record
        vh.setText(R.id.tv_date, DateUtils.formatDateSeconds(doneData.time))
        val positiveBehaviors: MutableList<RecordBehavior> = java.util.ArrayList()
        val negativeBehaviors: MutableList<RecordBehavior> = java.util.ArrayList()
        // Adds up each behavior's totalScore, while the sign test below uses score; totals 4 and
        // -1 give 3, shown as "+3", and a negative sum keeps its own minus sign.
        var totalScore = 0
        for (behavior in doneData.behaviors) {
            if (behavior.score > 0) {
                positiveBehaviors.add(behavior)
            } else {
                negativeBehaviors.add(behavior)
            }
            totalScore += behavior.totalScore
        }
        vh.setText(R.id.tv_score, (if (totalScore > 0) "+" else "") + totalScore.toString())
        vh.topDoneAdapter.setNewData(positiveBehaviors)
        vh.bottomDoneAdapter.setNewData(negativeBehaviors)
    }
}
