/*
 * Takes both the result of the behavior creation activity and taps on behavior chips. In each case
 * it updates the adapter of the BehaviorSelectFragment it was built with.
 */
package app.ui

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.schedule.GsonHolder
import com.mimeza.carptree.business.db.model.Behavior
import com.chad.library.adapter.base.BaseQuickAdapter

class BehaviorSelectionListener(fragment: BehaviorSelectFragment) :
    ActivityResultCallback<ActivityResult>,
    BaseQuickAdapter.OnItemClickListener {
    val fragment: BehaviorSelectFragment

    init {
        this.fragment = fragment
    }

    override fun onActivityResult(activityResult: ActivityResult) {
        // Only result code 5 with a non-empty behavior JSON extra is used, and any other result
        // returns without change.
        if (activityResult.resultCode != 5) {
            return
        }
        val intent = activityResult.data ?: return
        val jsonStr = intent.getStringExtra("behavior")
        if (jsonStr == null || jsonStr.length == 0) {
            return
        }
        val value = GsonHolder.gson.fromJson(jsonStr, Behavior::class.java)
        // The returned behavior is marked daily and added to both the checked set and the shown
        // data, so it appears already selected.
        value.isDaily = true
        fragment.adapter.run {
            checkedBehaviors.add(value)
            addData(value)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter = fragment.adapter
        // The item is read from the fragment's adapter by position. The tap toggles it in
        // checkedBehaviors, and the whole list is then redrawn so check states refresh.
        val item = fragment.adapter.data[position]
        adapter.checkedBehaviors.let {
            if (it.contains(item)) {
                it.remove(item)
            } else {
                it.add(item)
            }
        }
        adapter.notifyDataSetChanged()
    }
}
