package app.ui

/**
 * Receives the date picked in a calendar dialog, in epoch milliseconds.
 */
fun interface DateSelectedListener {
    fun onDateSelected(date: Long)
}
