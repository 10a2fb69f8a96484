/*
 * Shows each Behavior as a chip with its close icon visible and checking turned off, so a tap
 * never toggles it; list items must be Behavior instances.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class BehaviorLibraryAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_behavior_library) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val behavior = item as Behavior
        helper.setText(R.id.chip, behavior.content)
        val chip = helper.getView<Chip>(R.id.chip)
        chip.isCloseIconVisible = true
        chip.isCheckable = false
    }
}
