/*
 * Looks up one view of the behavior edit layout, chosen by the index given at construction, and
 * returns it untyped as Any?, so callers cast the result to the type they need.
 */
package app.ui.callbacks

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.contrarywind.view.WheelView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout

class EditSingleBehaviorViewFinder(
    val activity: EditSingleBehaviorActivity,
    val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 0 to 9 each map to one view id. Any other index, negative or above 9, returns
        // the score wheel view. findViewById gives null for an id that is not in the current
        // layout, so invoke should run only after the content view is set.
        return when (index) {
            0 -> activity.findViewById<Button>(R.id.wheel_view)
            1 -> activity.findViewById<CheckBox>(R.id.negative_check_box)
            2 -> activity.findViewById<CheckBox>(R.id.complete_check_box)
            3 -> activity.findViewById<CheckBox>(R.id.active_check_box)
            4 -> activity.findViewById<EditText>(R.id.content_edit_text)
            5 -> activity.findViewById<View>(R.id.reminder_layout)
            6 -> activity.findViewById<TextInputLayout>(R.id.reminder_summary_layout)
            7 -> activity.findViewById<MaterialToolbar>(R.id.edit_behavior_toolbar)
            8 -> activity.findViewById<TextView>(R.id.del_btn)
            9 -> activity.findViewById<TextView>(R.id.save_btn)
            else -> activity.findViewById<WheelView>(R.id.score_wheel_view)
        }
    }
}
