/*
 * Serializable untyped pair of nullable values, printed as (first, second).
 */
package app.util

import java.io.Serializable

data class Pair(val first: Any?, val second: Any?) : Serializable {
    override fun toString(): String = "($first, $second)"
}
