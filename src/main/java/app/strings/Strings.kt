package app.strings

/**
 * String helpers of the app's code.
 */
object Strings {
    /** [text] without its last [count] characters (the Int is unused by the callers: 0). */
    @JvmStatic
    fun dropLast(text: String, count: Int, unused: Int): String = text.substring(0, text.length - count)

    /** [first] followed by [second]. */
    @JvmStatic
    fun concat(first: String, second: String): String = first + second

    /** [builder] followed by [a] and [b], as one string. */
    @JvmStatic
    fun concat(builder: StringBuilder, a: String, b: String): String = builder.append(a).append(b).toString()
}
