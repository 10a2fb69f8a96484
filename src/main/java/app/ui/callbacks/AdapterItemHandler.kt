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
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import io.reactivex.rxjava3.functions.Predicate
import java.util.HashMap

/**
 * The meaning of first and second depends on the interface. Item clicks read them as an adapter
 * and an activity. execute() and test() pass them on.
 */
class AdapterItemHandler(
    private val first: Any,
    private val second: Any,
    private val kind: Int
) : BaseQuickAdapter.OnItemClickListener, SynchronizationGuard.CriticalSection<Any?>, Predicate<Any> {
    /**
     * kind 2 expects second to be an Iterable and every other kind a HashMap; a mismatch throws
     * ClassCastException.
     */
    override fun execute(): Any? {
        return when (kind) {
            2 -> Uploader.e(first as Uploader, second as Iterable<*>)
            else -> Uploader.h(first as Uploader, second as HashMap<*, *>)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val adapterRef = first
        val activityRef = second
        when (kind) {
            // A library tap sends the whole Behavior, with id 0 in place of a stored id.
            0 -> {
                val behavior = (adapterRef as BehaviorLibraryAdapter).data[position] as Behavior
                val intent = Intent(activityRef as BehaviorLibraryActivity, EditSingleBehaviorActivity::class.java)
                intent.putExtra("KEY_BEHAVIOR_ID", 0)
                intent.putExtra("KEY_BEHAVIOR", behavior)
                activityRef.startActivity(intent)
            }
            else -> {
                val adapter1 = adapterRef as EditBehaviorAdapter
                // Outside edit mode a tap opens the editor by id. In edit mode it toggles the
                // check and keeps selectedBehaviors in step with it.
                if (!adapter1.editMode) {
                    val behavior = adapter1.data[position]
                    val intent = Intent(
                        activityRef as EditBehaviorActivity,
                        EditSingleBehaviorActivity::class.java
                    )
                    intent.putExtra("KEY_BEHAVIOR_ID", behavior.id)
                    activityRef.startActivity(intent)
                } else {
                    val behavior = adapter1.data[position]
                    behavior.isChecked = !behavior.isChecked
                    // Only this row is redrawn to show the new check state.
                    adapter1.notifyItemChanged(position)
                    if (behavior.isChecked) {
                        (activityRef as EditBehaviorActivity).selectedBehaviors.add(behavior)
                    } else {
                        (activityRef as EditBehaviorActivity).selectedBehaviors.remove(behavior)
                    }
                }
            }
        }
    }

    /**
     * Passes when compare of t against second is zero or positive.
     */
    override fun test(t: Any): Boolean {
        return (first as I.b_2).compare(t, second) >= 0
    }
}
