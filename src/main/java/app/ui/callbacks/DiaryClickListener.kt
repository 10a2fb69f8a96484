/*
 * Handles clicks on the diary list. Kind 0 opens a RecordCalendarFragment preset to the selected
 * date, and any other kind reloads the diaries for the current tag.
 */
package app.ui.callbacks

import android.view.View
import app.ui.RecordCalendarFragment
import android.os.Bundle
import app.chart.ChartValueSelectListener

class DiaryClickListener(
    private val activity: DiaryListHost,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // With no selectedDate, the current time in seconds is used. The product with
                // 1000L is a Long, which matters because any timestamp above 2147483 would
                // overflow an Int product.
                val timeStamp = activity.selectedDate ?: (System.currentTimeMillis() / 1000).toInt()
                val timeMillis = timeStamp * 1000L
                val args = Bundle()
                val fragment = RecordCalendarFragment()
                args.putLong("selectTime", timeMillis)
                fragment.setArguments(args)
                fragment.schemeDateConsumer = ChartValueSelectListener(activity, fragment, 19)
                fragment.show(activity.getSupportFragmentManager(), "date")
            }
            else -> activity.loadDiaries(true, null, activity.currentTag)
        }
    }
}
