/*
 * Lists network addresses; InetAddress.toString gives "hostname/address", so only the text after
 * the slash is shown, and the row equal to selectedAddress is checked.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.InetAddress

class TransferToPhoneNetworkAdapter :
    BaseQuickAdapter<InetAddress, BaseViewHolder>(R.layout.item_transfer_to_phone){

    var selectedAddress : InetAddress? = null

    override fun convert(holder: BaseViewHolder, inetAddress: InetAddress) {
        val ipStr = inetAddress.toString()
        holder.setText(R.id.title, ipStr.substringAfter("/"))
        holder.setChecked(R.id.title, inetAddress == selectedAddress)
    }
}
