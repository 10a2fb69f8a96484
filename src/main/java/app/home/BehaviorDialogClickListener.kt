/*
 * Handles clicks for two home screen surfaces: the buttons inside a behavior's action dialog and
 * the tip bubble. The constructor used fixes which surface applies and records it in kind. target
 * holds either a Ref to the dialog or the Record. Dialog actions change the RecordBehavior through
 * HomeFragment (selectBehavior, updateBehaviorList) or open the diary and edit screens, and most
 * of them dismiss the dialog afterwards.
 */
package app.home

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.callbacks.DialogClickListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.hjq.toast.Toaster
import kotlin.jvm.internal.Ref

class BehaviorDialogClickListener : View.OnClickListener {
    /**
     * kind is 0 for dialog buttons and 1 for the bubble. onClick casts target according to kind,
     * so the two must stay paired.
     */
    val kind: Int
    val recordBehavior: RecordBehavior
    val fragment: HomeFragment
    val target: Any?

    constructor(recordBehavior: RecordBehavior, fragment: HomeFragment, ref: Ref.ObjectRef<*>) {
        kind = 0
        this.recordBehavior = recordBehavior
        this.fragment = fragment
        target = ref
    }

    /**
     * In the bubble form, the Record supplies the recordId extra when the diary is opened.
     */
    constructor(fragment: HomeFragment, record: Record, recordBehavior: RecordBehavior) {
        kind = 1
        this.fragment = fragment
        target = record
        this.recordBehavior = recordBehavior
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Holds the dialog that shows the buttons below
                val dialogRef = target as Ref.ObjectRef<*>
                when (view.id) {
                    // Diary button
                    R.id.viewDiary -> {
                        // A diary can be opened only when the behavior is selected in the current
                        // record, and the record id here comes from fragment.record. The dialog is
                        // dismissed in both outcomes.
                        if (recordBehavior.isSelected) {
                            val diaryIntent = Intent(fragment.context, BehaviorDiaryActivity::class.java)
                            diaryIntent.putExtra("recordId", fragment.record.id.toString())
                            diaryIntent.putExtra("behaviorId", recordBehavior.id.toString())
                            fragment.startActivity(diaryIntent)
                        } else {
                            // The toast is skipped when the string resource resolves to an empty
                            // string.
                            fragment.getString(R.string.home_msg_check_first)
                                .takeIf { it.isNotEmpty() }
                                ?.let { Toaster.show(it) }
                        }
                        (dialogRef.element as Dialog?)?.dismiss()
                    }
                    // Add button
                    R.id.viewIncreaseBehavior -> {
                        fragment.selectBehavior(recordBehavior)
                        (dialogRef.element as Dialog?)?.dismiss()
                    }
                    // Decrease button: asks before removing the last one
                    R.id.viewDecreaseBehavior -> {
                        // If the behavior is unselected or its count is below 1, the dialog just
                        // closes. A count of exactly 1 asks first, and confirming hands the
                        // behavior to DialogClickListener with code 3. A larger count, say 3,
                        // drops to 2; calculateTotalScore then recomputes the total and the
                        // fragment refreshes that row.
                        if (recordBehavior.isSelected && recordBehavior.count >= 1) {
                            if (recordBehavior.count == 1) {
                                val alertBuilder = AlertDialog.Builder(fragment.requireContext())
                                alertBuilder.setTitle(fragment.getString(R.string.home_undo_title))
                                alertBuilder.setMessage(R.string.home_undo_message)
                                alertBuilder.setNegativeButton(fragment.getString(R.string.daily_cancel), null)
                                alertBuilder.setPositiveButton(fragment.getString(R.string.home_confirm), DialogClickListener(fragment, recordBehavior, 3))
                                alertBuilder.show()
                            } else {
                                recordBehavior.count = recordBehavior.count - 1
                                recordBehavior.calculateTotalScore()
                                fragment.updateBehaviorList(recordBehavior)
                            }
                        }
                        (dialogRef.element as Dialog?)?.dismiss()
                    }
                    // Edit button
                    R.id.viewEdit -> {
                        // Temporary behaviors cannot be edited. The toast shows and the dialog
                        // stays open, which makes this the only button branch here that leaves it
                        // showing.
                        if (recordBehavior.isTempBehavior()) {
                            fragment.getString(R.string.home_temp_not_editable)
                                .takeIf { it.isNotEmpty() }
                                ?.let { Toaster.showLong(it) }
                        } else {
                            val intent = Intent(fragment.requireContext(), EditSingleBehaviorActivity::class.java)
                            val behavior: Behavior? = recordBehavior.behavior
                            // -1 is sent when the RecordBehavior has no Behavior attached.
                            intent.putExtra("KEY_BEHAVIOR_ID", behavior?.id ?: -1)
                            fragment.startActivity(intent)
                            (dialogRef.element as Dialog?)?.dismiss()
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                val record = target as Record
                // The diary opens only when the bubble currently shows the write-diary tip; any
                // other text just closes the bubble. A null context skips the launch without
                // notice.
                if (fragment.tvBubble.text == fragment.getString(R.string.home_tip_write_diary)) {
                    val context = fragment.context
                    if (context != null) {
                        val intent = Intent(fragment.context, BehaviorDiaryActivity::class.java)
                        intent.putExtra("recordId", record.id.toString())
                        intent.putExtra("behaviorId", recordBehavior.id.toString())
                        context.startActivity(intent)
                    }
                }
                // This runs on every bubble tap, whether or not a diary was opened.
                fragment.hideBubble()
            }
        }
    }
}
