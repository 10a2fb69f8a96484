/*
 * Inflates behavior_sort and looks up the SwipeRecyclerView by ID in one static call, then hands
 * both back together.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mimeza.carptree.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Hand-written view binding of layout behavior_sort.
 */
class BehaviorSortBinding(val root: View, val behaviorSort: SwipeRecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BehaviorSortBinding {
            // With attachToParent true, inflate returns the parent, so the lookup below then
            // searches the whole parent.
            val root = inflater.inflate(R.layout.behavior_sort, parent, attachToParent)
            return BehaviorSortBinding(root, root.findViewById(R.id.behavior_sort))
        }
    }
}
