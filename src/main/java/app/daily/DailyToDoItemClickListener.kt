package app.daily

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.Toaster
import com.lxj.xpopup.XPopup
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Handles taps on a row's children, and through onChoice the menu choice from
 * DailyToDoClickListener mode 0.
 */
class DailyToDoItemClickListener(
    private val fragment: DailyToDoFragment,
) : BaseQuickAdapter.OnItemChildClickListener, app.popup.listener.ListChoiceListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val rec = fragment.todoAdapter.data[position] as RecordBehavior
        // Taps on any other child view do nothing.
        when (view.id) {
            R.id.item_daily_todo_checker -> {
                // An unchecked row is checked directly. A checked row gets a popup whose index
                // goes to DailyToDoDialogClickListener.onChoice: 0 all, 1 only one, 2 share.
                if (!rec.isSelected) {
                    fragment.onBehaviorChecked(rec, position)
                } else {
                    val builder = XPopup.Builder(fragment.requireContext())
                    builder.hasShadowBg(false)
                    builder.isDestroyOnDismiss(true)
                    builder.atView(view)
                    builder.asAttachList(
                            arrayOf(
                                fragment.getString(R.string.all),
                                fragment.getString(R.string.only_one),
                                fragment.getString(R.string.share),
                            ),
                            IntArray(0),
                            DailyToDoDialogClickListener(fragment, rec, position)
                        ).show()
                }
            }

            // Putting the record first in the arguments selects DailyToDoDeleteListener mode 1,
            // which takes the behavior off the daily list.
            R.id.holder -> {
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setMessage(R.string.delete_daily_record)
                builder.setPositiveButton(
                    R.string.confirm,
                    DailyToDoDeleteListener(rec, fragment, position)
                )
                // The empty lambda makes cancel only close the dialog.
                builder.setNegativeButton(R.string.cancel) { _,_ -> }
                builder.show()
            }
        }
    }

    override fun onChoice(position: Int) {
        fragment.run {
            when (position) {
                0 -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            EditSingleBehaviorActivity::class.java
                        ).apply {
                            putExtra("KEY_BEHAVIOR_ID", 0)
                            putExtra("KEY_IS_TEMP_ADD", true)
                        }
                    )
                }

                1 -> {
                    (binding!!.doneText as TextView).visibility = View.VISIBLE
                    // viewMode 2 shows doneText but leaves long-press drag as it was. Only choice
                    // 2 turns drag on.
                    todoAdapter.viewMode = 2
                    todoAdapter.notifyDataSetChanged()
                }

                2 -> {
                    val message = getString(R.string.daily_move_hint)
                    // The toast is skipped if the string resource is empty.
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                    (binding!!.recyclerView as SwipeRecyclerView).setLongPressDragEnabled(true)
                    (binding!!.doneText as TextView).visibility = View.VISIBLE
                    // Sorting needs drag turned on, set just above, as well as viewMode 3.
                    // notifyDataSetChanged rebinds every row under the new mode.
                    todoAdapter.viewMode = 3
                    todoAdapter.notifyDataSetChanged()
                }

                3 -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            OriginalAspirationListActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
