/*
 * Handles two events for the guide fragment: a behavior returned from the create screen, and a tap
 * on a chip. Both update the fragment adapter's checkedBehaviors.
 */
package app.ui

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.schedule.GsonHolder
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter

class GuideResultListener(private val owner: GuideFragment) : BaseQuickAdapter.OnItemClickListener,
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Only result code 5 carries a behavior. Other codes, a missing intent, or an empty or
        // absent extra are ignored.
        if (result.resultCode == 5) {
            val data: Intent? = result.data
            data?.getStringExtra("behavior")?.takeIf { it.isNotEmpty() }?.let { json ->
                val behavior: Behavior = GsonHolder.gson.fromJson(json, Behavior::class.java)
                // The behavior is marked not daily, then added to both the checked set and the
                // shown list, so it appears already selected.
                behavior.isDaily = false
                owner.adapter.run {
                    checkedBehaviors.add(behavior)
                    addData(behavior)
                }
            }
        }
    }

    // onItemClick
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        with(owner.adapter) {
            val behavior = data[position]
            checkedBehaviors.run {
                // Toggles the tapped behavior. contains and remove rely on Behavior's equality, so
                // a duplicate equal entry would be treated as the same chip.
                if (contains(behavior)) remove(behavior) else add(behavior)
            }
            // Redraws every row so the tapped chip's checked state is shown.
            notifyDataSetChanged()
        }
    }
}
