/*
 * Shows each RecordBehavior as a chip plus a score label. Positive scores get a plus sign and
 * counts above one append "*count", so score 3 done twice reads "+3*2" and -2 done once reads
 * "-2".
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DoneBehaviorAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_done_behavior) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val behavior = item as RecordBehavior
        helper.setText(R.id.chip, behavior.content)
        var score = behavior.score.toString()
        if (behavior.score > 0) {
            score = "+" + score
        }
        if (behavior.count > 1) {
            score += "*" + behavior.count
        }
        helper.setText(R.id.tv_score, score)
    }
}
