/*
 * Builds a platform DatePickerDialog opened at the given time and reports the chosen date through
 * an optional callback.
 */
package app.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Date picker dialog. It opens on the argument "selectTime" (milliseconds) and passes the picked
 * day's start, in milliseconds, to [selectedDateCallback].
 */
class DatePickerDialogFragment : DialogFragment() {
    var selectedDateCallback: ((Long) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // requireArguments throws when no arguments were set; a missing key opens the dialog on
        // the current time.
        calendar.timeInMillis = requireArguments().getLong("selectTime", System.currentTimeMillis())
        return DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                val picked = Calendar.getInstance()
                // clear zeroes the hour, minute and second, so the result is local midnight of the
                // picked day; the month stays 0-based as the dialog gives it.
                picked.clear()
                picked.set(year, month, day)
                selectedDateCallback?.invoke(picked.timeInMillis)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
        )
    }
}
