/*
 * Shows each Behavior's content in a chip and attaches a SwipeTouchListener to the whole row,
 * passing 0, where DailyTodoAdapter passes 1 on a drag handle.
 */
package com.mimeza.carptree.ui.adapter

import app.listeners.SwipeTouchListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BehaviorSortAdapter : BaseQuickAdapter<Behavior, BaseViewHolder>(R.layout.item_behavior_sort) {
    override fun convert(helper: BaseViewHolder, behavior: Behavior) {
        helper.setText(R.id.chip, behavior.content)
        helper.itemView.setOnTouchListener(SwipeTouchListener(this, helper, 0))
    }
}
