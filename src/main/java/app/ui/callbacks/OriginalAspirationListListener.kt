package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.chad.library.adapter.base.BaseQuickAdapter

class OriginalAspirationListListener(val activity: OriginalAspirationListActivity):
    t3.d_2, BaseQuickAdapter.OnItemClickListener, k3.c_2 {
    override fun b(position: Int) {
        when (position) {
            0 -> activity.apply {
                // Mode 2 is the picking mode that onItemClick and the confirm click act on. Other
                // positions do nothing.
                adapter.mode = 2
                adapter.notifyDataSetChanged()
                updateToolbar()
            }
        }
    }

    override fun a(refreshLayout: q3.d_2) {
        activity.loadList(false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        val a = activity.adapter
        val item = (a.data[pos] as OriginalAspiration)
        // Mode 1 opens the detail screen. Mode 2 only marks the tapped item, and the id is stored
        // later by the confirm click. Other modes ignore taps.
        when (a.mode) {
            1 -> {
                val intent = Intent(activity, OriginalAspirationDetailActivity::class.java)
                intent.putExtra("KEY_ORIGINAL_ASPIRATION_ID", item.id)
                activity.startActivity(intent)
            }
            2 -> {
                a.dailyAspirationId = item.id
                a.notifyDataSetChanged()
            }
        }
    }
}
