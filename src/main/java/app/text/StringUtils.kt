/*
 * Compares nullable strings; two nulls are equal, a single null is not.
 */
package app.text

object StringUtils {
    /** Whether [a] equals [b], ignoring case when [ignoreCase] is set. */
    @JvmStatic
    fun matches(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}
