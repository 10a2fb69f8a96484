package app.ui

/**
 * Receives the day picked in a calendar dialog, as epoch milliseconds.
 */
interface DateSelectedListener {
    fun onDateSelected(date: Long)
}
