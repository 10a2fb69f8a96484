package decoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between list items, in dp: [top] above every item, [horizontal] at both sides and
 * [bottom] below the last one. With no arguments, 8 dp above each item.
 */
class SpaceItemDecoration(
    private val top: Int = 8,
    private val horizontal: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val density = Resources.getSystem().displayMetrics.density
        val position = parent.getChildAdapterPosition(view)
        outRect.top = (top * density).toInt()
        outRect.left = (horizontal * density).toInt()
        outRect.right = (horizontal * density).toInt()
        val count = parent.adapter?.itemCount ?: 0
        outRect.bottom = if (position == count - 1) (bottom * density).toInt() else 0
    }
}
