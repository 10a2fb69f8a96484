package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.ShareImageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Image choices, one [layoutResId] item each (the poster's templates by default); [kind] only tells
 * the call sites apart.
 */
class ShareDailyToDoAdapter(layoutResId: Int = R.layout.item_share_image, kind: Int = 0) :
    BaseQuickAdapter<ShareImageBean, BaseViewHolder>(layoutResId) {

    /**
     * Defaults to 0, so the first image starts out selected.
     */
    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: ShareImageBean) {
        holder.setImageResource(R.id.background, item.imgResId)
        // Only the row whose adapter position equals selectedPosition shows the circle.
        holder.setVisible(R.id.checked_circle, selectedPosition == holder.adapterPosition)
        holder.setVisible(R.id.vip_img, item.onlyVipUse)
    }
}
