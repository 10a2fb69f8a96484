/*
 * Takes the result of a history page load, and kind decides what it is: kind 0 gets a page of
 * Records, any other kind gets the error. Both paths stop the load-more spinner, and an error is
 * logged while the list stays unchanged.
 */
package app.ui.callbacks

import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

class HistoryDataConsumer(
    private val activity: BehaviorHistoryActivity,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(data: Any) {
        when (kind) {
            0 -> {
                data as List<Record>
                activity.refreshLayout.finishLoadMore()
                // A short page marks the end. For example, 7 records with a pageSize of 20 turn
                // load-more off, and both branches still append the page.
                if (data.size < activity.pageSize) {
                    activity.refreshLayout.setEnableLoadMore(false)
                    activity.historyAdapter.addData(data)
                } else {
                    activity.historyAdapter.addData(data)
                }
            }
            else -> {
                val throwable = data as Throwable
                activity.refreshLayout.finishLoadMore()
                ErrorReporter.log(throwable)
            }
        }
    }
}
