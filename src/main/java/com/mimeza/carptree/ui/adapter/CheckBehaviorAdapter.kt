package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class CheckBehaviorAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_checkable_behavior) {
    var isEditMode: Boolean = true

    override fun convert(helper: BaseViewHolder, item: Any) {
        val behavior = item as Behavior
        helper.setText(R.id.chip, behavior.content)
        val chip = helper.getView<Chip>(R.id.chip)
        // One adapter-wide flag decides whether any chip can be toggled; a chip takes its check
        // only once it is checkable.
        chip.isCheckable = isEditMode
        chip.isChecked = behavior.isChecked
    }
}
