/*
 * Binds Play Billing products to selectable cards, showing name, description and a price taken
 * from the one-time offer for "inapp" products or else from the first phase of the first
 * subscription offer; the card at selectedPosition is drawn checked.
 */
package com.mimeza.carptree.ui.adapter

import com.android.billingclient.api.ProductDetails
import com.mimeza.carptree.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.card.MaterialCardView

class OpenVipGpAdapter : BaseQuickAdapter<ProductDetails, BaseViewHolder>(R.layout.item_open_vip_gp) {

    var selectedPosition: Int = 0

    override fun convert(holder: BaseViewHolder, vipProduct: ProductDetails) {

        holder.addOnClickListener(R.id.card)
        var productName = vipProduct.name
        val indexOfVip = productName.indexOf("Vip", 0, ignoreCase = true)
        // A match at index 0 or no match (-1) leaves the name unchanged; for "Gold Vip" the index
        // is 5, giving "Gold " and "Vip" on two lines.
        if (indexOfVip > 0) {
            productName = productName.substring(0, indexOfVip) +
                    "\n" + productName.substring(indexOfVip, productName.length)
        }
        holder.setText(R.id.vip_name, productName)
        holder.setText(R.id.vip_desc, vipProduct.description)

        val formattedPrice: String? = if (vipProduct.productType == "inapp") {
            vipProduct.oneTimePurchaseOfferDetails?.formattedPrice
        } else {
            vipProduct.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
        }
        holder.setText(R.id.vip_price, formattedPrice)
        val card = holder.getView<MaterialCardView>(R.id.card)
        card.isChecked = holder.layoutPosition == selectedPosition
        holder.setGone(R.id.vip_desc, vipProduct.description.isNotEmpty())
    }
}
