/*
 * Serves the aspiration list screen as popup menu listener, load-more listener and item click
 * listener at once. Picking the popup entry puts the adapter into mode 2, and item clicks then act
 * according to that mode.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class OriginalAspirationListListener(val activity: OriginalAspirationListActivity):
    OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnSelectListener {
    /**
     * Only position 0 is handled; other positions do nothing.
     */
    override fun onSelect(position: Int, text: String?) {
        when (position) {
            0 -> activity.apply {
                adapter.mode = 2
                adapter.notifyDataSetChanged()
                updateToolbar()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks the activity for the next page without reloading.
        activity.loadList(false)
    }

    /**
     * Reads rows from the activity's adapter, not the adapter parameter. Mode 1 opens the detail
     * screen with the item's id as extra; mode 2 marks the item as the daily choice and rebinds
     * all rows; other modes do nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val listAdapter = activity.adapter
        val item = (listAdapter.data[position] as OriginalAspiration)
        when (listAdapter.mode) {
            1 -> {
                val intent = Intent(activity, OriginalAspirationDetailActivity::class.java)
                intent.putExtra("KEY_ORIGINAL_ASPIRATION_ID", item.id)
                activity.startActivity(intent)
            }
            2 -> {
                listAdapter.dailyAspirationId = item.id
                listAdapter.notifyDataSetChanged()
            }
        }
    }
}
