/*
 * Connects the diary list to its host. A row click records the tapped position and id on the host
 * and opens the editor through the host's launcher, and that launcher's result comes back to
 * onActivityResult. Pulls and pushes of the refresh layout call the host's loader. All state lives
 * on the host (selectedPosition, selectedId, selectedDate, currentTag), so a result can only be
 * matched to a row after a click has stored it.
 */
package callback

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.behavior.SchedulerHolder
import app.ui.callbacks.DiaryListQueryFunction
import app.ui.callbacks.DiaryListHost
import app.ui.callbacks.DiaryUpdateConsumer
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The diary list's row, return and pull handlers. A row opens its diary in the editor; when the
 * editor closes (it saves on pause and sets no result), the opened row is read again: replaced if
 * its diary changed, removed if the diary was emptied. A pull refreshes and a push loads the next
 * page, with the current filters.
 */
class DiaryListCallback(private val host: DiaryListHost) :
    ActivityResultCallback<ActivityResult>, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Stored before the launch so onActivityResult knows which row to read again; a negative
        // value there skips the re-read.
        host.selectedPosition = position
        // The adapter must hold RecordBehavior rows; any other row type fails this cast.
        val behavior = adapter.data[position] as RecordBehavior
        host.selectedId = behavior.id.toLong()
        // Both ids travel as strings, and the editor is asked to show only this one diary.
        host.launcher.launch(Intent(view.context, BehaviorDiaryActivity::class.java).apply {
            putExtra("recordId", behavior.recordId.toString())
            putExtra("behaviorId", behavior.id.toString())
            putExtra("onlyShowCurrent", true)
        })
    }

    /** -1 means no row has been opened for editing; the result is then ignored. */
    override fun onActivityResult(result: ActivityResult) {
        if (host.selectedPosition < 0) return
        // The re-read runs on the shared executor and its result is delivered on the main thread.
        // DiaryUpdateConsumer mode 1 takes the result and mode 0 takes the error, and the
        // subscription ends with the host's lifecycle.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(DiaryListQueryFunction(host, 1))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(host)))
            .subscribe(DiaryUpdateConsumer(host, 1), DiaryUpdateConsumer(host, 0))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // true starts over from the beginning; both directions keep the same date and tag filters.
        host.loadDiaries(true, host.selectedDate, host.currentTag)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        host.loadDiaries(false, host.selectedDate, host.currentTag)
    }
}
