/*
 * Renders VipGoods cards with name, description and a price prefixed by "￥ ". Only the card at
 * layout position 0 is drawn checked, and each bind resets the others, so recycled cards lose a
 * stale check.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.mimeza.carptree.business.network.okhttp.response.VipGoods
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.card.MaterialCardView

class OpenVipAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_open_vip) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        val goods = item as VipGoods
        helper.setText(R.id.tv_title, goods.name)
        helper.setText(R.id.item_vip_description, goods.description)
        helper.setText(R.id.item_vip_price, "￥ " + goods.price)

        val card = helper.itemView as MaterialCardView
        card.isChecked = helper.layoutPosition == 0
    }
}
