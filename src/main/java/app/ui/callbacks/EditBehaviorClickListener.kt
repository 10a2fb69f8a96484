/*
 * Handles three clicks on the behaviour management screen. Code 0 marks the new-feature badge on
 * the settings button as viewed and shows a shadowless attach list of add, edit and sort anchored
 * to it, passing the chosen item to ActionDispatcher code 5. Code 1 clears the checks in both
 * adapters, and any other code asks for confirmation before deleting.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.popup.listener.ActionDispatcher
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.lxj.xpopup.XPopup
import kotlin.jvm.internal.Ref
import app.util.NewFeatureBadge

class EditBehaviorClickListener(private val activity: EditBehaviorActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                NewFeatureBadge.markViewed(activity.settingButton(), "NEW_FEATURE_MANAGE_BEHAVIOR_SETTING_V25_VIEWED")
                val popup = XPopup.Builder(activity)
                popup.hasShadowBg(false)
                popup.atView(activity.settingButton())
                popup.asAttachList(arrayOf(activity.getString(R.string.add), activity.getString(R.string.edit), activity.getString(R.string.behavior_sort)), IntArray(0), ActionDispatcher(activity, 5)).show()
            }

            1 -> {
                activity.clearChecked(activity.positiveAdapter)
                activity.clearChecked(activity.negativeAdapter)
            }

            else -> {
                // The Ref starts empty and goes into DialogClickListener kind 0 before the dialog
                // exists. It is filled with the dialog that builder.show() returns, so the
                // positive button can dismiss it.
                val dialog = Ref.ObjectRef<AlertDialog>()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.delete_reminder_title))
                builder.setMessage(activity.getString(R.string.delect_behavior_message))
                builder.setNegativeButton(activity.getString(R.string.cancel), null)
                builder.setPositiveButton(activity.getString(R.string.delete), DialogClickListener(activity, dialog, 0))
                val alertDialog = builder.show()
                dialog.element = alertDialog
            }
        }
    }
}
