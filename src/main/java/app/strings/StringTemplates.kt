package app.strings

/** String building that the app's code reaches under this name. */
object StringTemplates {
    /** [prefix] followed by [value], e.g. ("+", 5) gives "+5". */
    @JvmStatic
    fun concatWith(prefix: String, value: Any?): String = prefix + value
}
