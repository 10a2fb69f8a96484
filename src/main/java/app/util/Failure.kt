/*
 * Serializable holder for a Throwable, printed as Failure(exception).
 */
package app.util

import java.io.Serializable

data class Failure(
        val exception: Throwable
) : Serializable {
    override fun toString(): String = "Failure($exception)"
}
