/*
 * Handles the clicks on the aspiration edit screen, with the action code given at construction
 * choosing the branch. Codes 0 and 1 open a CalendarFragment on the plan-complete date or the
 * start date. Each passes the stored seconds as milliseconds and wires its own callback holder.
 * Code 2 checks the form in a fixed order, shows a toast and stops at the first failure, and
 * otherwise writes the name and plan date into activity.aspiration. It then hands the save to
 * AspirationSetConsumer on SchedulerHolder's executor. Code 3 starts EditSingleBehaviorActivity
 * for a result.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import android.os.Bundle
import app.delegate.DelegateListener
import app.ui.CalendarFragment
import app.behavior.SchedulerHolder
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.common.TaggedHolder
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class AspirationSetClickListener(private val activity: OriginalAspirationSetActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Multiplying by 1000L widens to Long before the product, so 1700000000 seconds
                // becomes 1700000000000 ms with no Int overflow.
                var selectTime = activity.aspiration.planCompleteDate * 1000L
                // Zero means no date chosen yet, so the picker opens on todayStart instead.
                if (selectTime == 0L) {
                    selectTime = activity.todayStart * 1000L
                }
                val calendarFragment = CalendarFragment()
                val bundle = Bundle()
                bundle.putLong("selectTime", selectTime)
                calendarFragment.arguments = bundle
                // The end picker reports through DelegateListener code 13 and the start picker
                // below through TaggedHolder code 10. The tags "endDate" and "startDate" keep the
                // two fragments apart in the fragment manager.
                calendarFragment.calendarHelper = DelegateListener(activity, 13)
                calendarFragment.show(activity.supportFragmentManager, "endDate")
            }

            1 -> {
                var selectTime = activity.aspiration.startDate * 1000L
                if (selectTime == 0L) {
                    selectTime = activity.todayStart * 1000L
                }
                val calendarFragment = CalendarFragment()
                val bundle = Bundle()
                bundle.putLong("selectTime", selectTime)
                calendarFragment.arguments = bundle
                calendarFragment.calendarHelper = TaggedHolder(activity, 10)
                calendarFragment.show(activity.supportFragmentManager, "startDate")
            }

            2 -> {
                val title = activity.nameEditText.value.text.toString()
                // The checks run in this order, and only the first failing one shows its toast;
                // nothing is written to the aspiration in that case.
                if (title == null || title.isEmpty()) {
                    val message = activity.getString(R.string.empty_name_warning)
                    if (!message.isEmpty()) {
                        Toaster.show(message)
                    }
                } else if (activity.aspiration.startDate == 0) {
                    val message = activity.getString(R.string.warning_empty_start_date)
                    if (!message.isEmpty()) {
                        Toaster.show(message)
                    }
                } else if (activity.aspiration.startDate > activity.todayStart) {
                    val message = activity.getString(R.string.warning_start_date_after_today)
                    if (!message.isEmpty()) {
                        Toaster.show(message)
                    }
                } else {
                    // The plan date is kept only while the plan-date radio is checked; otherwise 0
                    // is stored, clearing any date picked earlier. With the radio checked, a
                    // missing date or one before startDate returns from onClick unsaved, while
                    // equal dates pass.
                    val planCompleteDate = if (activity.getPlanDateButton().isChecked) {
                        if (activity.aspiration.planCompleteDate == 0) {
                            val message = activity.getString(R.string.warning_empty_plan_complete_date)
                            if (!message.isEmpty()) {
                                Toaster.show(message)
                            }
                            return
                        } else if (activity.aspiration.planCompleteDate < activity.aspiration.startDate) {
                            val message = activity.getString(R.string.warning_end_date_before_start_date)
                            if (!message.isEmpty()) {
                                Toaster.show(message)
                            }
                            return
                        } else {
                            activity.aspiration.planCompleteDate
                        }
                    } else 0
                    activity.aspiration.planCompleteDate = planCompleteDate
                    activity.aspiration.name = title
                    // Just(1) only triggers the work. subscribeOn moves the emission onto
                    // SchedulerHolder's executor, so AspirationSetConsumer code 3 runs there, and
                    // errors go to ErrorHandlers.SAVE_ASPIRATION.
                    Observable.just(1).subscribeOn(Schedulers.from(SchedulerHolder.executor)).subscribe(AspirationSetConsumer(activity, 3), ErrorHandlers.SAVE_ASPIRATION)
                }
            }

            3 -> {
                ServiceLocator.get()
                PreferenceStore.read("USER_IS_FOREVER_VIP")
                val intent = Intent(activity, EditSingleBehaviorActivity::class.java)
                // The behaviour id extra is 0 and temp-add is false; the result returns to this
                // activity under request code 1.
                intent.putExtra("KEY_BEHAVIOR_ID", 0)
                intent.putExtra("KEY_IS_TEMP_ADD", false)
                activity.startActivityForResult(intent, 1)
            }

            else -> {
                ServiceLocator.get()
                PreferenceStore.read("USER_IS_FOREVER_VIP")
            }
        }
    }
}
