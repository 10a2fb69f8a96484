/*
 * Handles drag reordering of the daily to-do list. Each move swaps two adapter items, then
 * renumbers every behavior's sort value from zero in the new order. Saving is handed to
 * DailyTodoConsumer with kind 3 on a background executor. The subscription is disposed when the
 * fragment reaches ON_DESTROY.
 */
package app.daily

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import app.behavior.SchedulerHolder
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections

class DailyTodoMoveCallback(private val fragment: DailyToDoFragment) : OnItemMoveListener {
    /**
     * Swipe-to-dismiss is ignored.
     */
    override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {}

    override fun onItemMove(srcHolder: RecyclerView.ViewHolder, destHolder: RecyclerView.ViewHolder): Boolean {
        val fromPosition = srcHolder.adapterPosition
        val toPosition = destHolder.adapterPosition
        Log.i("DailyToDoFragment", "fromPosition==$fromPosition toPosition==$toPosition")
        val adapter = fragment.todoAdapter
        // Example: with items A, B, C, a move from 0 to 1 yields B, A, C, so the loop below sets
        // B=0, A=1, C=2.
        Collections.swap(adapter.data, fromPosition, toPosition)
        adapter.notifyItemMoved(fromPosition, toPosition)
        // 按新的顺序重写排序值
        var index = 0
        val data = adapter.data
        for (recordBehavior in data) {
            recordBehavior.behavior!!.sort = index++
        }

        // The emitted 1 only triggers the save. observeOn moves the consumer onto the shared
        // executor, and errors go to the sort-error logger.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .to(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY))
            ).subscribe(
                DailyTodoConsumer(fragment, kind = 3),
                DailyErrorConsumer.LOG_SORT_ERROR
            )
        // Returning true reports the move as accepted.
        return true
    }
}
