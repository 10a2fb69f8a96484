/*
 * Carries out the choice from the popup shown for an already checked row. Index 0 calls
 * onBehaviorChecked again, 1 takes one count away, and 2 shares the behavior. Removing the last
 * count asks for confirmation first and then goes to DailyToDoDeleteListener mode 0. Any higher
 * count is lowered and saved with no dialog.
 */
package app.daily

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import java.io.Serializable

/**
 * onChoice reads first, second and position as fragment, record and row. Any other first or
 * second throws ClassCastException.
 */
class DailyToDoDialogClickListener(
    private val first: Any?,
    private val second: Any?,
    private val position: Int
) : app.popup.listener.ListChoiceListener {

    override fun onChoice(index: Int) {
        val fragment = first as DailyToDoFragment
        val behavior = second as RecordBehavior
        fragment.run {
            when (index) {
                0 -> onBehaviorChecked(behavior, position)
                1 -> {
                    // Nothing happens unless the record is selected with a count of at least 1.
                    // For example, count 3 becomes 2 and is saved at once, while count 1 opens the
                    // dialog.
                    if (behavior.isSelected && behavior.count >= 1) {
                        if (behavior.count == 1) {
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle(getString(R.string.empty_behavior_events_tip))
                            // A record with non-empty diaryText gets the
                            // daily_uncheck_confirm_diary message instead of the plain one.
                            builder.setMessage(getString(if (!behavior.diaryText.isNullOrEmpty()) R.string.daily_uncheck_confirm_diary else R.string.daily_uncheck_confirm))
                            // A null listener means cancel only closes the dialog.
                            builder.setNegativeButton(getString(R.string.daily_cancel), null)
                            builder.setPositiveButton(
                                    getString(R.string.confirm),
                                    DailyToDoDeleteListener(
                                        fragment,
                                        behavior,
                                        position
                                    )
                                )
                            builder.show()
                        } else {
                            behavior.run {
                                count -= 1
                                // The score is recalculated after the decrement and before the
                                // save.
                                calculateTotalScore()
                                saveBehaviorRecord(this, position)
                            }
                        }
                    }
                }

            2 -> {
                val intent = Intent(requireActivity(), ShareDailyToDoActivity::class.java)
                // There is no index check here, unlike DailyToDoClickListener mode 2, because the
                // record was captured when the popup opened. A null inner behavior fails the
                // Serializable cast.
                intent.putExtra("behavior", behavior.behavior as Serializable)
                startActivity(intent)
            }

            }
        }
    }

}
