/*
 * Handles the result of editing a diary entry; kind 0 is the error path, and any other kind
 * receives the saved RecordBehavior for the row at activity.selectedPosition.
 */
package app.ui.callbacks

import app.schedule.ErrorReporter
import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Consumer

class DiaryUpdateConsumer(private val activity: DiaryListHost, private val kind: Int): Consumer<Any?> {
    override fun accept(t: Any?) {
        with(t) {
            if (kind == 0) {
                activity.refreshLayout.closeHeaderOrFooter()
                // The error path only ends the refresh animation and logs; the value must be a
                // Throwable.
                ErrorReporter.log(this as Throwable)
                return
            }
            this as RecordBehavior
            when {
                //行为记录编辑为空，视为删除
                diaryText.isEmpty() -> activity.adapter.remove(activity.selectedPosition)
                // An unchanged text leaves the adapter untouched, so no rebind happens.
                diaryText != (activity.adapter.data[activity.selectedPosition] as RecordBehavior).diaryText ->
                    activity.adapter.setData(activity.selectedPosition, this)
            }
        }
    }
}
