/*
 * Shows a confirmation dialog when a view on the account screen is clicked, with the dialog chosen
 * by the type given at construction. Type 0 builds a logout prompt and any other type builds an
 * account-deletion prompt. Both dialogs have a cancel button that only closes the dialog and a
 * confirm button handled by AccountConfirmListener, which gets the same activity and a matching
 * type, 0 for logout and 1 for deletion.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.AccountActivity

class AccountDialogClickListener(
    val activity: AccountActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.dialog_logout_title))
                ServiceLocator.getInstance()
                PreferenceStore.readBoolean("USER_IS_FOREVER_VIP")
                builder
                    .setMessage(activity.getString(R.string.dialog_logout_message))
                // A null listener means cancel just dismisses the dialog with no further action.
                builder.setNegativeButton(activity.getString(R.string.label_cancel), null)
                builder.setPositiveButton(
                    activity.getString(R.string.label_sure),
                    AccountConfirmListener(activity, 0)
                )
                builder.show()
            }

            else -> {
                // Every type other than 0 lands here, so negative or larger values also produce
                // the deletion prompt.
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.dialog_delete_account_title))
                builder.setMessage(activity.getString(R.string.dialog_delete_account_message))
                builder.setNegativeButton(activity.getString(R.string.label_cancel), null)
                builder.setPositiveButton(
                    activity.getString(R.string.label_sure),
                    AccountConfirmListener(activity, 1)
                )
                builder.show()
            }
        }
    }


}
