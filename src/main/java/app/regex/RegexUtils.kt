/*
 * Compiles the regex on each call and matches it against the start of the text only; the match
 * need not reach the end.
 */
package app.regex

import java.util.regex.Pattern

object RegexUtils {
    /** The text [regex] matches at the start of [text], or null when it matches there nothing. */
    @JvmStatic
    fun matchPrefix(text: String, regex: String): String? {
        val matcher = Pattern.compile(regex).matcher(text)
        return if (matcher.lookingAt()) matcher.group() else null
    }
}
