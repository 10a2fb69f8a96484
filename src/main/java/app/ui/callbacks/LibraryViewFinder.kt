/*
 * Returns one of BehaviorLibraryActivity's six RecyclerViews, chosen by kind. Kinds 0 to 4 map
 * directly. Kind 5 and every other value, negatives included, give recyclerView5, so kind 9 also
 * yields recyclerView5. The return type is non-null, so a missing view throws here.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BehaviorLibraryActivity

class LibraryViewFinder(
    private val activity: BehaviorLibraryActivity,
    private val kind: Int
) : Function0<RecyclerView> {
    override fun invoke(): RecyclerView {
        return when (kind) {
            0 -> activity.findViewById<RecyclerView>(R.id.recyclerView0)
            1 -> activity.findViewById<RecyclerView>(R.id.recyclerView1)
            2 -> activity.findViewById<RecyclerView>(R.id.recyclerView2)
            3 -> activity.findViewById<RecyclerView>(R.id.recyclerView3)
            4 -> activity.findViewById<RecyclerView>(R.id.recyclerView4)
            else -> activity.findViewById<RecyclerView>(R.id.recyclerView5)
        }
    }
}
