/*
 * Applies results posted back to the aspiration edit screen, with the action code given at
 * construction choosing the branch. Code 0 stores a loaded OriginalAspiration on the activity and
 * fills the date radios, start label, name field and behaviour list from it. Code 1 reloads
 * activity.behaviors and keeps the check marks that were set before. Code 2 pushes that list into
 * the adapter, so a reload shows only once code 2 follows code 1. Any other code saves the
 * aspiration, replaces its behaviour links, and then toasts and either closes the screen or stays.
 */
package app.ui.callbacks

import android.app.Activity
import app.schedule.DateUtils
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal
import java.util.ArrayList

class AspirationSetConsumer(private val activity: OriginalAspirationSetActivity, private val action: Int) : Consumer<Any> {
    override fun accept(any: Any) {
        when (action) {
            0 -> {
                val aspiration = any as OriginalAspiration
                activity.aspiration = aspiration
                // With id 0 the plan-date radio is checked even with no date. With a nonzero id,
                // it is checked and labelled only when planCompleteDate is above 0; otherwise the
                // no-plan radio is checked.
                if (activity.aspiration.id == 0) {
                    activity.getPlanDateButton().isChecked = true
                } else if (activity.aspiration.planCompleteDate > 0) {
                    activity.getPlanDateButton().text = DateUtils.formatDateSeconds(activity.aspiration.planCompleteDate)
                    activity.getPlanDateButton().isChecked = true
                } else {
                    activity.noPlanDateButton.value.isChecked = true
                }
                // A new aspiration with no start date takes todayStart, so the start label below is
                // filled.
                if (activity.aspiration.id == 0 && activity.aspiration.startDate == 0) {
                    activity.aspiration.startDate = activity.todayStart
                }
                // A nonzero id with startDate 0 leaves the start label as it already was.
                if (activity.aspiration.startDate != 0) {
                    activity.getStartDateText().text = DateUtils.formatDateSeconds(activity.aspiration.startDate)
                }
                activity.nameEditText.value.setText(activity.aspiration.name)
                activity.behaviorAdapter.setNewData(activity.behaviors)
            }

            1 -> {
                // The value is cast only to check its type: anything but an Int throws, and the
                // number itself is unused.
                any as Int
                // Checked behaviours are read before loadBehaviors runs. Each reloaded entry that
                // contains finds in that list, by equals, gets isChecked set again.
                val checkedBehaviors = OriginalAspirationSetActivity.getCheckedBehaviors(activity)
                OriginalAspirationSetActivity.loadBehaviors(activity)
                for (behavior in activity.behaviors) {
                    if (checkedBehaviors.contains(behavior)) {
                        behavior.isChecked = true
                    }
                }
            }

            2 -> {
                any as Int
                activity.behaviorAdapter.setNewData(activity.behaviors)
            }

            else -> {
                any as Int
                // LitePal's save returns false on failure; the links are then left untouched and
                // the failure toast shows.
                var result = activity.aspiration.save()
                if (result) {
                    val checkedBehaviors = OriginalAspirationSetActivity.getCheckedBehaviors(activity)
                    val relationList = ArrayList<OriginalAspirationBehaviorRelation>(checkedBehaviors.size)
                    for (behavior in checkedBehaviors) {
                        val relation = OriginalAspirationBehaviorRelation()
                        relation.setBehaviorId(behavior.id)
                        relation.setOriginalAspirationId(activity.aspiration.id)
                        relationList.add(relation)
                    }
                    // Old links for this aspiration id are removed before the new ones are saved,
                    // so unchecking every behaviour leaves none. With an empty list saveAll is
                    // skipped, and result stays true from the aspiration save.
                    LitePal.deleteAll(OriginalAspirationBehaviorRelation::class.java, "originalAspirationId == ?", activity.aspiration.id.toString())
                    if (!relationList.isEmpty()) {
                        result = LitePal.saveAll(relationList)
                    }
                }
                if (result) {
                    val message = activity.getString(R.string.add_aspiration_success_tip)
                    if (!message.isEmpty()) {
                        Toaster.show(message)
                    }
                    // RESULT_OK is set only on this path; a failure keeps the screen open.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                } else {
                    val message = activity.getString(R.string.add_aspiration_failed_tip)
                    if (!message.isEmpty()) {
                        Toaster.show(message)
                    }
                }
            }
        }
    }
}
