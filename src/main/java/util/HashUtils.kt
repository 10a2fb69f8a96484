/*
 * Combines any number of values into one hash that depends on their order, with null counted as
 * zero.
 */
package util

import java.util.Objects

object HashUtils {
    @JvmStatic
    fun hash(vararg values: Any?): Int = Objects.hash(*values)
}
