/*
 * Reorders the sort fragment's adapter data in place while a drag moves one grid item over
 * another, using a run of adjacent swaps, then tells the adapter which item moved.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import java.util.Collections

class BehaviorMoveCallback(private val fragment: BehaviorSortFragment) : OnItemMoveListener {
    fun onItemSelected(srcHolder: RecyclerView.ViewHolder) {
    }

    override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
    }

    /**
     * Adjacent swaps shift every item between the two positions by one. For example, src 1 and
     * target 4 swap (1,2), (2,3) and (3,4), so the dragged item ends at 4 and the old items 2 to 4
     * move up one place. Returning true accepts the move.
     */
    override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
        val srcPosition = srcHolder.adapterPosition
        val targetPosition = targetHolder.adapterPosition
        with(fragment) {
            if (srcPosition < targetPosition) {
                for (i in srcPosition until targetPosition) {
                    Collections.swap(sortAdapter.data, i, i + 1)
                }
            } else {
                // False only when src equals target, so dropping an item on itself swaps nothing.
                if (targetPosition + 1 <= srcPosition) {
                    for (i in srcPosition downTo targetPosition + 1) {
                        Collections.swap(sortAdapter.data, i, i - 1)
                    }
                }
            }
            sortAdapter.notifyItemMoved(srcPosition, targetPosition)
        }
        return true
    }
}
