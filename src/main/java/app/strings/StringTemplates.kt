package app.strings

object StringTemplates {
    /** prefix followed by text, e.g. ("+", "3") gives "+3". */
    @JvmStatic
    fun concatWith(prefix: String, text: String): String = prefix + text
}
