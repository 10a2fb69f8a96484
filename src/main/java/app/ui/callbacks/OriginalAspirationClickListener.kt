/*
 * Handles clicks on the aspiration list screen, with the kind set at creation choosing the action.
 * Kind 0 opens a popup menu anchored on the more button whose one entry is handled by
 * OriginalAspirationListListener; kind 1 leaves the current mode; kind 2 saves the chosen daily
 * aspiration; other kinds open the aspiration set screen. Adapter mode 1 is normal browsing and
 * mode 2 is picking the daily aspiration, which the list listener enters and fills in via
 * dailyAspirationId. An entryMode of 2 closes the screen instead of returning to mode 1.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.hjq.toast.Toaster
import com.lxj.xpopup.XPopup
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class OriginalAspirationClickListener(
    private val activity: OriginalAspirationListActivity,
    private val kind: Int
): View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val builder = XPopup.Builder(activity)
                builder.hasShadowBg(false)
                builder.atView(activity.moreButton.value as ImageView)
                // No icons are passed; picking entry 0 switches the adapter into mode 2.
                builder.asAttachList(arrayOf(activity.getString(R.string.select_text)), IntArray(0),
                    OriginalAspirationListListener(activity)
                ).show()
            }
            1 -> activity.apply {
                // Outside entryMode 2 the adapter goes back to mode 1, every row rebinds and the
                // toolbar is refreshed for the new mode.
                if (entryMode == 2) {
                    finish()
                } else {
                    adapter.mode = 1
                    adapter.notifyDataSetChanged()
                    updateToolbar()
                }
            }
            2 -> activity.apply {
                // Clicks outside mode 2 are ignored.
                if (adapter.mode == 2) {
                    val aspirationId = adapter.dailyAspirationId
                    // -1 means no aspiration was picked yet, which leads to the toast below.
                    if (aspirationId != -1) {
                        ServiceLocator.getInstance()
                        // The chosen id is written and committed before the screen finishes or
                        // leaves mode 2.
                        PreferenceStore.editor.putInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", aspirationId)
                        PreferenceStore.editor.commit()
                        if (entryMode == 2) {
                            finish()
                        } else {
                            adapter.mode = 1
                            adapter.notifyDataSetChanged()
                            updateToolbar()
                        }
                    } else {
                        val message = getString(R.string.please_select_daily_aspiration)
                        if (message.length != 0) {
                            Toaster.show(message)
                        }
                    }
                }
            }
            else -> {
                if (activity.adapter.data.isNotEmpty()) {
                    ServiceLocator.getInstance()
                    PreferenceStore.remove("USER_IS_FOREVER_VIP")
                }
                // The set screen opens on every click of this kind, whether or not the list has
                // rows.
                activity.startActivity(Intent(activity, OriginalAspirationSetActivity::class.java))
            }
        }
    }
}
