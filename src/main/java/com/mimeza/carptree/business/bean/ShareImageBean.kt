/*
 * Immutable pair of an image resource ID and a VIP-only flag.
 */
package com.mimeza.carptree.business.bean

data class ShareImageBean(val imgResId: Int, val onlyVipUse: Boolean) {
}
