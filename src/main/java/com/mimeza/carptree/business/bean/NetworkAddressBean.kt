/*
 * Wraps one mutable integer address, which drives equality and hashing.
 */
package com.mimeza.carptree.business.bean

data class NetworkAddressBean(var address: Int) {
}
