/*
 * Returns one view of the behaviour edit screen for its action code, found by id on every call:
 * both recycler views, the toolbar, the clear icon and five day labels. Codes 0, 2, 6 and 7 and
 * the fallback give TextViews. Any code outside 0 to 7, such as 8 or -1, yields the Friday label.
 */
package app.ui.callbacks

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * Callers cast the Any result to the class listed for their code, so a mismatched code fails at
 * the caller's cast.
 */
class EditBehaviorViewProvider(private val activity: EditBehaviorActivity, private val action: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                activity.findViewById<TextView>(R.id.edit_scheduler_monday)
            }

            1 -> {
                activity.findViewById<ImageView>(R.id.edit_scheduler_clear)
            }

            2 -> {
                activity.findViewById<TextView>(R.id.edit_scheduler_tuesday)
            }

            3 -> {
                activity.findViewById<RecyclerView>(R.id.positive_recycler_view)
            }

            4 -> {
                activity.findViewById<RecyclerView>(R.id.negative_recycler_view)
            }

            5 -> {
                activity.findViewById<MaterialToolbar>(R.id.external_action_bar)
            }

            6 -> {
                activity.findViewById<TextView>(R.id.edit_scheduler_sunday)
            }

            7 -> {
                activity.findViewById<TextView>(R.id.edit_scheduler_saturday)
            }

            else -> {
                activity.findViewById<TextView>(R.id.edit_scheduler_friday)
            }
        }
    }
}
