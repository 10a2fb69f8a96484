package app.daily

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import com.lxj.xpopup.XPopup
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.io.Serializable
import app.util.NewFeatureBadge

class DailyToDoClickListener(
    val fragment: DailyToDoFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.run {
            when (mode) {

                0 -> {
                    // The badge is marked as viewed before the popup is built. binding!! throws
                    // NullPointerException if the fragment's binding is null at the time of the
                    // click.
                    NewFeatureBadge.markViewed(binding!!.menuIcon as ImageView, "NEW_FEATURE_DAILY_SETTING_V21_VIEWED")
                    val builder = XPopup.Builder(requireContext())
                    builder.hasShadowBg(false)
                    // The popup is destroyed on dismiss, so each click builds a new one and
                    // nothing is reused between clicks.
                    builder.isDestroyOnDismiss(true)
                    builder.atView(binding!!.menuIcon as ImageView)
                    // The popup is anchored to the menu icon. The index of the chosen entry goes
                    // to DailyToDoItemClickListener.onChoice, which handles 0 to 3.
                    builder.asAttachList(
                        arrayOf(
                            getString(R.string.daily_menu_add_temp),
                            getString(R.string.daily_menu_delete),
                            getString(R.string.daily_menu_sort),
                            getString(R.string.daily_menu_aspirations)
                        ), IntArray(0), DailyToDoItemClickListener(fragment)
                    )
                        .show()
                }

                1 -> {
                    (binding!!.recyclerView as SwipeRecyclerView).setLongPressDragEnabled(false)
                    (binding!!.doneText as TextView).visibility = View.GONE
                    // Mode 1 turns off long-press drag and hides doneText. This undoes the
                    // viewMode 3 (sort) and viewMode 2 states set by
                    // DailyToDoItemClickListener.onChoice. notifyDataSetChanged then rebinds every
                    // row under the new mode.
                    todoAdapter.viewMode = 1
                    todoAdapter.notifyDataSetChanged()
                }

                2 -> {
                    // A value of -1 means no row is selected. The upper bound skips a stale index:
                    // with 3 rows and selectedPosition 3, nothing happens.
                    if (selectedPosition != -1 && selectedPosition < todoAdapter.data.size) {
                        val intent = Intent(requireActivity(), ShareDailyToDoActivity::class.java)
                        // The cast throws ClassCastException if the row is not a RecordBehavior. A
                        // null inner behavior fails the Serializable cast on the next line.
                        val behavior = (todoAdapter.data[selectedPosition] as RecordBehavior).behavior
                        intent.putExtra("behavior", behavior as Serializable)
                        startActivity(intent)
                    }
                }

                 // Mode 3 and the else branch both open the same screen.
                 3 -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            OriginalAspirationSetActivity::class.java
                        )
                    )

                }

                 else -> {
                    startActivity(Intent(requireContext(), OriginalAspirationSetActivity::class.java))
                }

            }
        }

    }
}
