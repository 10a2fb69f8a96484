/*
 * Starts dragging the bound row as soon as a finger touches the view, so a handle can reorder rows
 * without a long press. adapterType 0 expects a BehaviorSortAdapter and any other value a
 * DailyTodoAdapter, and that adapter's recyclerView must be a SwipeRecyclerView or the cast
 * throws.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import com.mimeza.carptree.ui.adapter.BehaviorSortAdapter
import com.mimeza.carptree.ui.adapter.DailyTodoAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class SwipeTouchListener(
    private val adapter: BaseQuickAdapter<*,*>,
    private val holder: BaseViewHolder,
    private val adapterType: Int): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when(adapterType) {
            0 -> {
                val sortAdapter = adapter as BehaviorSortAdapter
                if(event.action == MotionEvent.ACTION_DOWN) {
                    val swipeRecyclerView = (sortAdapter.recyclerView as SwipeRecyclerView)
                    swipeRecyclerView.startDrag(holder)
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false
            }
            else -> {
                val todoAdapter = adapter as DailyTodoAdapter
                if(event.action == MotionEvent.ACTION_DOWN) {
                    val swipeRecyclerView = (todoAdapter.recyclerView as SwipeRecyclerView)
                    swipeRecyclerView.startDrag(holder)
                }
                return false
            }
        }
    }
}
