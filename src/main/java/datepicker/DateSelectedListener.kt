package datepicker

/**
 * Receives the day picked in a calendar dialog, in milliseconds.
 */
interface DateSelectedListener {
    fun onDateSelected(date: Long)
}
