/*
 * Creates a mutable builder that already holds two strings joined in order.
 */
package text

object StringBuilderFactory {
    /** A builder that starts with [first] followed by [second]. */
    @JvmStatic
    fun of(first: String, second: String): StringBuilder = StringBuilder(first).append(second)
}
