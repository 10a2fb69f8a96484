package app.util

import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * Network address helpers of the app's code.
 */
object NetUtils {
    /** The IPv4 address packed big-endian into the int (first byte in the highest bits). */
    @JvmStatic
    fun ipv4Address(address: Int): InetAddress = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(address).array())
}
