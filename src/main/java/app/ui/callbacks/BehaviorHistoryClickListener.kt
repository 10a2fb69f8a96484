package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import app.event.FocusOnTreeEvent

/**
 * One instance handles both taps on history rows and the refresh layout's callback, which reloads
 * behaviors.
 */
class BehaviorHistoryClickListener(private val activity: BehaviorHistoryActivity) : BaseQuickAdapter.OnItemClickListener, t3.d_2 {
    override fun a(refreshLayout: q3.d_2) {
        activity.loadBehaviors()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is read before finish() so that the tapped record's time can go into the event.
        val record = activity.historyAdapter.data[position] as Record
        activity.finish()
        val event = FocusOnTreeEvent()
        event.time = record.time
        K4.d_2.b().e(event)
    }
}
