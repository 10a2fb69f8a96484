package app.schedule

import androidx.transition.H_2
import com.mimeza.carptree.R

object WeekdayNames {
    /**
     * This is loaded once, on first access to WeekdayNames, so later locale changes are not
     * reflected.
     */
    val names: Array<String> =
            H_2.v().resources.getStringArray(
                    R.array.weekdays
            )
}
