/*
 * Shows each RecordBehavior as a chip labelled with its content and checked when isSelected is
 * set; a custom layout may replace the default but must contain a view with the id chip.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.chip.Chip

class RecordBehaviorAdapter(layoutResId: Int = R.layout.item_record_behavior) :
    BaseQuickAdapter<RecordBehavior, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, recordBehavior: RecordBehavior) {
        holder.setText(R.id.chip, recordBehavior.content)
        val chip: Chip = holder.itemView.findViewById(R.id.chip)
        chip.isChecked = recordBehavior.isSelected
    }
}
