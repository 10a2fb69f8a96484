/*
 * Turns the BYDAY list of a recurrence rule into Calendar day numbers by matching each code
 * against weekDayAbbr.
 */
package app.schedule

/**
 * Reading of a recurrence rule's (rRule's) week days.
 */
object RRuleDays {
    /**
     * The Calendar.DAY_OF_WEEK numbers (Sunday 1 to Saturday 7) named in an rRule's BYDAY part,
     * in rule order: "FREQ=WEEKLY;BYDAY=MO,SU" gives [2, 1]. A rule without BYDAY gives [].
     */
    @JvmStatic
    fun daysOfWeek(rRule: String): List<Int> {
        val byDay = rRule.split(";").firstOrNull { it.startsWith("BYDAY=") } ?: return emptyList()
        // Codes that no day from 1 to 7 matches become 0 and are dropped, so unknown codes vanish
        // without an error.
        return byDay.removePrefix("BYDAY=").split(",")
            .map { abbr -> (1..7).firstOrNull { app.schedule.weekDayAbbr(it) == abbr } ?: 0 }
            .filter { it != 0 }
    }
}
