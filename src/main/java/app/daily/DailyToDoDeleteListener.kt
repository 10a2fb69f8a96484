/*
 * Acts on the confirm button for one daily record, in one of two modes picked only by argument
 * order. The (fragment, behavior, position) constructor gives mode 0, which unchecks the record.
 * The (behavior, fragment, position) constructor gives mode 1, which takes the behavior off the
 * daily list. Mode 0 changes the record in place and hands it to fragment.saveBehaviorRecord. Mode
 * 1 first removes the adapter row, then saves on the SchedulerHolder executor and delivers the
 * result to DailyTodoConsumer on the main thread.
 */
package app.daily

import android.content.DialogInterface
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.behavior.SchedulerHolder
import app.schedule.BehaviorSaver

class DailyToDoDeleteListener private constructor(
    private val mode: Int,
    private val behavior: RecordBehavior,
    private val fragment: DailyToDoFragment,
    private val position: Int,
) : DialogInterface.OnClickListener {
    constructor(
        fragment: DailyToDoFragment,
        behavior: RecordBehavior,
        position: Int
    ) : this(
        0, behavior, fragment, position
    )

    constructor(
        behavior: RecordBehavior,
        fragment: DailyToDoFragment,
        position: Int
    ) : this(
        1, behavior, fragment, position
    )

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                fragment.run {
                    behavior.run {
                        // If the record is already unselected, nothing changes, but the dialog is
                        // still dismissed.
                        if (isSelected) {
                            isSelected = false
                            // count drops straight to 0 whatever its value was.
                            // DailyToDoDialogClickListener sends only count == 1 here, so in that
                            // path this removes one step.
                            count = 0
                            // Both counters have a floor of 0, so a value of 0 stays 0 instead of
                            // becoming -1.
                            behavior?.run {
                                completeDayCount -= 1
                                if (completeDayCount < 0) {
                                    completeDayCount = 0
                                }
                                completeCount -= 1
                                if (completeCount < 0) {
                                    completeCount = 0
                                }
                            }
                            // This is reached even when the inner behavior is null. In that case
                            // the counter block is skipped and only isSelected and count change.
                            saveBehaviorRecord(this, position)
                        }
                    }
                    dialog?.dismiss()
                }
            }

            else -> {
                dialog?.dismiss()
                // The !! throws NullPointerException if the record has no inner behavior. That
                // happens after the dialog has already been dismissed.
                behavior.behavior!!.apply {
                    isDaily = false
                }
                fragment.run {
                    // The row leaves the adapter before the save is even scheduled. If the save
                    // fails, the error only reaches DailyErrorConsumer.LOG_ERROR, and the row
                    // stays removed.
                    todoAdapter.remove(position)
                    // The value 1 is only a trigger. The first observeOn moves BehaviorSaver onto
                    // the SchedulerHolder executor, and the second brings the consumer back to the
                    // main thread.
                    Observable.just(1)
                        .observeOn(Schedulers.from(SchedulerHolder.INSTANCE))
                        .doOnNext(BehaviorSaver(this@DailyToDoDeleteListener.behavior, 1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( DailyTodoConsumer(fragment, 0), DailyErrorConsumer.LOG_ERROR )
                }
            }
        }
    }
}
