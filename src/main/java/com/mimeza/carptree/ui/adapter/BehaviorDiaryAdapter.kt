/*
 * Binds each list item, which must be a RecordBehavior, into an item_behavior_diary row and shows
 * only its diary text.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BehaviorDiaryAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_behavior_diary) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val behavior = item as RecordBehavior
        helper.setText(R.id.item_diary_tv, behavior.diaryText)
    }
}
