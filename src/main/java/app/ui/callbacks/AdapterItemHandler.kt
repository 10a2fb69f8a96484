/*
 * Routes item clicks from two behavior lists, and kind decides how first and second are cast. Kind
 * 0 treats them as BehaviorLibraryAdapter and BehaviorLibraryActivity. Any other kind treats them
 * as EditBehaviorAdapter and EditBehaviorActivity, so a mismatched pair throws ClassCastException
 * on the first click. Both paths read the clicked item by position and open
 * EditSingleBehaviorActivity, except in edit mode, where a click toggles the item's selection
 * instead.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.BehaviorLibraryActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.adapter.BehaviorLibraryAdapter
import com.mimeza.carptree.ui.adapter.EditBehaviorAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Item clicks read first as the adapter and second as the activity.
 */
class AdapterItemHandler(
    private val first: Any,
    private val second: Any,
    private val kind: Int
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val adapterRef = first
        val activityRef = second
        when (kind) {
            0 -> {
                val behavior = (adapterRef as BehaviorLibraryAdapter).data[position] as Behavior
                val intent = Intent(activityRef as BehaviorLibraryActivity, EditSingleBehaviorActivity::class.java)
                // The library path sends id 0 and attaches the whole Behavior object as an extra,
                // while the edit path sends only the real id.
                intent.putExtra("KEY_BEHAVIOR_ID", 0)
                intent.putExtra("KEY_BEHAVIOR", behavior)
                activityRef.startActivity(intent)
            }
            else -> {
                val behaviorAdapter = adapterRef as EditBehaviorAdapter
                if (!behaviorAdapter.isEditMode) {
                    val behavior = behaviorAdapter.data[position]
                    val intent = Intent(
                        activityRef as EditBehaviorActivity,
                        EditSingleBehaviorActivity::class.java
                    )
                    intent.putExtra("KEY_BEHAVIOR_ID", behavior.id)
                    // Request 1: the list reloads when the editor closes.
                    activityRef.startActivityForResult(intent, 1)
                } else {
                    val behavior = behaviorAdapter.data[position]
                    // The flag is flipped before the row is redrawn and before selectedBehaviors
                    // is updated, so the list gains the item when it becomes checked and loses it
                    // when it becomes unchecked.
                    behavior.isChecked = !behavior.isChecked
                    behaviorAdapter.notifyItemChanged(position)
                    if (behavior.isChecked) {
                        (activityRef as EditBehaviorActivity).selectedBehaviors.add(behavior)
                    } else {
                        (activityRef as EditBehaviorActivity).selectedBehaviors.remove(behavior)
                    }
                }
            }
        }
    }
}
