/*
 * Reads the weekdays array once, on first access to the object; App.instance must exist by then.
 */
package app.schedule

import com.mimeza.carptree.App
import com.mimeza.carptree.R

object WeekdayNames {
    val names: Array<String> =
            App.instance.resources.getStringArray(
                    R.array.weekdays
            )
}
