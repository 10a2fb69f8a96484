/*
 * Maps Calendar weekday numbers, from Sunday 1 to Saturday 7, to two-letter codes; any other
 * number gives an empty string.
 */
package app.schedule

import java.util.Calendar

val weekDayAbbr : (Int) -> String =  {
     when (it){
            Calendar.SUNDAY -> "SU"
            Calendar.MONDAY -> "MO"
            Calendar.TUESDAY -> "TU"
            Calendar.WEDNESDAY -> "WE"
            Calendar.THURSDAY -> "TH"
            Calendar.FRIDAY -> "FR"
            Calendar.SATURDAY -> "SA"
            else -> ""
        }
}
