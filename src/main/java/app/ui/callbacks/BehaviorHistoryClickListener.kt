/*
 * Serves the history screen as both paging listener and item click listener. A load-more request
 * asks the activity for the next page. An item click closes the screen and posts, on the default
 * EventBus, a DateChangedEvent that carries the clicked record's time.
 */
package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import event.DateChangedEvent
import org.greenrobot.eventbus.EventBus

class BehaviorHistoryClickListener(private val activity: BehaviorHistoryActivity) : BaseQuickAdapter.OnItemClickListener, OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        activity.loadBehaviors()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val record = activity.historyAdapter.data[position] as Record
        activity.finish()
        val event = DateChangedEvent()
        event.date = record.time
        EventBus.getDefault().post(event)
    }
}
