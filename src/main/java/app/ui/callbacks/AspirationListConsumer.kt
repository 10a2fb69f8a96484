/*
 * Takes one loaded page of OriginalAspiration items from an RxJava stream and puts it into the
 * list activity's adapter. On refresh it replaces the data, otherwise it appends to it. It then
 * switches load-more by page size, shows the more icon only while the adapter holds data, and
 * wires the action layout's click. When the adapter ends up empty, it builds an empty view whose
 * action button goes through DispatchingClickListener code 0 to a ListActivityViewProvider.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.schedule.DispatchingClickListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import io.reactivex.rxjava3.functions.Consumer

class AspirationListConsumer(private val refresh: Boolean, private val activity: OriginalAspirationListActivity) : Consumer<Any> {
    override fun accept(any: Any) {
        // The cast is unchecked: a non-list value throws ClassCastException here, while a list of
        // other elements fails only later, when an item is used.
        @Suppress("UNCHECKED_CAST")
        val originalAspirationList = any as List<OriginalAspiration>
        if (refresh) {
            activity.adapter.setNewData(originalAspirationList)
        } else {
            activity.adapter.addData(originalAspirationList)
        }
        // Fewer than a full page means there is nothing more to load
        if (originalAspirationList.size < 10) {
            // Only a full page of 10 leaves load-more on.
            activity.refreshLayout().setEnableLoadMore(false)
        } else {
            activity.refreshLayout().setEnableLoadMore(true)
        }
        // This reads the adapter's whole data, not this page, so appending an empty page after
        // earlier ones keeps the icon visible.
        activity.moreIcon.value.visibility = if (activity.adapter.data.isEmpty()) View.GONE else View.VISIBLE
        activity.actionLayout.value.setOnClickListener(OriginalAspirationClickListener(activity, 3))
        if (activity.adapter.data.isEmpty()) {
            val title = activity.getString(R.string.empty_original_aspiration_list_title)
            val action = activity.getString(R.string.empty_original_aspiration_list_action)
            val openSetScreen = ListActivityViewProvider(activity, 6)
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.button_error_view, null)
            val titleView = emptyView.findViewById<TextView>(R.id.error_title)
            val actionView = emptyView.findViewById<TextView>(R.id.error_action)
            emptyView.findViewById<View>(R.id.iv_group)
            titleView.text = title
            actionView.visibility = if (action == null || action.isEmpty()) View.GONE else View.VISIBLE
            actionView.text = action
            actionView.setOnClickListener(DispatchingClickListener(openSetScreen, 0))
            activity.adapter.setEmptyView(emptyView)
        }
    }
}
