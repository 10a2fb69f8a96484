/*
 * Shows Behavior chips whose checked state comes from checkedBehaviors, matched with contains.
 * Callers edit that list, and a row shows the change only when it is bound again.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class GuideBehaviorAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_behavior_guide) : BaseQuickAdapter<Behavior, BaseViewHolder>(layoutResId) {
    val checkedBehaviors = ArrayList<Behavior>()
    override fun convert(helper: BaseViewHolder, behavior: Behavior) {
        helper.setText(R.id.chip, behavior.content)
        val chip = helper.itemView.findViewById<Chip>(R.id.chip)
        chip.isChecked = checkedBehaviors.contains(behavior)
    }
}
