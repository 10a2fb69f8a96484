package app.schedule

/**
 * Numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday; any other value gives an empty string.
 */
val weekDayAbbr : (Int) -> String =  {
     when (it){
            1 -> "SU"
            2 -> "MO"
            3 -> "TU"
            4 -> "WE"
            5 -> "TH"
            6 -> "FR"
            7 -> "SA"
            else -> ""
        }
}
