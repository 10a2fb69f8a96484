package com.bumptech.glide

import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * No-op markers that the app's code calls where an error is ignored.
 */
object d_2 {
    @JvmStatic
    fun o() {
    }

    @JvmStatic
    fun O() {
    }

    @JvmStatic
    fun z() {
    }

    /** The IPv4 address packed big-endian into the int (first byte in the highest bits). */
    @JvmStatic
    fun N(address: Int): InetAddress = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(address).array())
}
