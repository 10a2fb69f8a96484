package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class EditBehaviorAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_edit_behavior) : BaseQuickAdapter<Behavior, BaseViewHolder>(layoutResId) {
    var isEditMode: Boolean = false

    override fun convert(helper: BaseViewHolder, behavior: Behavior) {
        helper.setText(R.id.chip, behavior.content)
        val chip = helper.getView<Chip>(R.id.chip)
        // In edit mode chips are checkable and show their chip icon; outside it they show only the
        // close icon. A chip takes its check only once it is checkable.
        chip.isCheckable = isEditMode
        chip.isChecked = behavior.isChecked
        chip.isChipIconVisible = isEditMode
        chip.isCloseIconVisible = !isEditMode

    }
}
