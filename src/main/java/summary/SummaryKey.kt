/*
 * Identifies a summary period and turns it into a title; the year form needs no date formatting.
 */
package summary

import app.schedule.DateUtils
import java.text.SimpleDateFormat

enum class SummaryType { MONTH, YEAR }

/** The month ([month] 1..12) or the year ([month] 0) that a summary covers. */
data class SummaryKey(val type: SummaryType, val year: Int, val month: Int) {
    /** "March 2024" for a month, "2024" for a year. */
    fun displayName(): String = when (type) {
        // Formats the first day of the month in the default locale, so the month name follows the
        // device language.
        SummaryType.MONTH -> SimpleDateFormat("MMMM yyyy").format(DateUtils.monthStart(year, month))
        SummaryType.YEAR -> year.toString()
    }
}
