/*
 * Handles dialog button presses for four screens, with the kind code deciding how target and extra
 * are cast. Kind 0 removes the behaviours selected on EditBehaviorActivity from both adapters and
 * schedules MultiActionConsumer code 4 for each on SchedulerHolder's executor. It then clears the
 * selection and dismisses the dialog held in the Ref. Kind 1 dismisses its dialog and replaces
 * RegisterActivity with MainActivity. Kind 2 copies an EditText's text into
 * ShareDailyToDoActivity's quote, and any other kind unselects a RecordBehavior on HomeFragment.
 * The Ref lets a listener built before show() reach the dialog that show() returns.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import app.behavior.SchedulerHolder
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.MainActivity
import com.mimeza.carptree.ui.activity.RegisterActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class DialogClickListener(private val target: Any, private val extra: Any, private val kind: Int) : DialogInterface.OnClickListener {
    /**
     * This constructor takes its arguments in the other order and fixes kind 1.
     */
    constructor(extra: Ref.ObjectRef<*>, target: RegisterActivity) : this(target, extra, 1)

    override fun onClick(d: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as EditBehaviorActivity
                activity.hideClearButtons(activity.positiveAdapter)
                activity.hideClearButtons(activity.negativeAdapter)
                val it: MutableIterator<*> = activity.selectedBehaviors.iterator()
                while (it.hasNext()) {
                    val behavior = it.next() as Behavior
                    activity.positiveAdapter.data.remove(behavior)
                    activity.negativeAdapter.data.remove(behavior)
                    // There is one stream per behaviour, and observeOn runs each consumer call on
                    // the executor. A failure for one behaviour goes to
                    // ErrorHandlers.DELETE_BEHAVIOR without stopping the loop.
                    Observable.just(1).observeOn(Schedulers.from(SchedulerHolder.executor)).subscribe(
                        MultiActionConsumer(behavior, 4),
                        ErrorHandlers.DELETE_BEHAVIOR
                    )
                }
                activity.selectedBehaviors.clear()
                activity.positiveAdapter.notifyDataSetChanged()
                activity.negativeAdapter.notifyDataSetChanged()
                // A null element in the Ref is skipped, so nothing is dismissed.
                val dialog = (extra as Ref.ObjectRef<*>).element as AppCompatDialog?
                dialog?.dismiss()
            }

            1 -> {
                val dialogRef = extra as Ref.ObjectRef<*>
                if ((dialogRef.element as AppCompatDialog?) != null) {
                    (dialogRef.element as AppCompatDialog).dismiss()
                }
                val activity = target as RegisterActivity
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }

            2 -> {
                val content = (target as EditText).text.toString()
                val activity = extra as ShareDailyToDoActivity
                activity.quoteText.text = content
            }

            else -> {
                val fragment = target as HomeFragment
                val recordBehavior = extra as RecordBehavior
                if (recordBehavior.isSelected) {
                    recordBehavior.isSelected = false
                    recordBehavior.count = 0
                    if (recordBehavior.behavior != null) {
                        val behavior = recordBehavior.behavior!!
                        // Only completeCount is clamped: from 0 it goes to -1 and back to 0, while
                        // completeDayCount keeps the plain decrement.
                        behavior.completeDayCount = behavior.completeDayCount - 1
                        behavior.completeCount = behavior.completeCount - 1
                        if (behavior.completeCount < 0) {
                            behavior.completeCount = 0
                        }
                    }
                    fragment.updateBehaviorList(recordBehavior)
                    val behavior = recordBehavior.behavior
                    // refreshDate runs when the record has no behaviour, or its content or score
                    // differ from the behaviour's.
                    if (behavior == null
                        || behavior.content != recordBehavior.content
                        || behavior.score != recordBehavior.score
                    ) {
                        fragment.refreshDate()
                    }
                }
                // This dismiss runs even when the record was not selected.
                if (d != null) {
                    d.dismiss()
                }
            }
        }
    }
}
