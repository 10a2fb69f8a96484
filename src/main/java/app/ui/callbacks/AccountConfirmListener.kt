/*
 * Handles the positive button of AccountActivity's account dialogs; the kind chosen at
 * construction picks between logging out and moving to the delete page.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.content.Intent
import app.schedule.PreferenceStore
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.business.network.okhttp.HttpNetwork
import com.mimeza.carptree.ui.activity.AccountActivity
import com.mimeza.carptree.ui.activity.DeleteAccountActivity
import org.litepal.LitePal

/**
 * Positive button of the account dialogs: kind 0 logs out (the stored user and the VIP state are
 * dropped, the page closes); any other kind opens the delete-account page.
 */
class AccountConfirmListener(
    private val activity: AccountActivity,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                // Removes every stored User row through LitePal before the token update and the
                // preference removals.
                LitePal.deleteAll(User::class.java)
                HttpNetwork.updateAccessToken()
                // Each removal goes through ServiceLocator's shared store and is written with
                // apply.
                PreferenceStore.remove("USER_IS_FOREVER_VIP")
                PreferenceStore.remove("USER_IS_TEMP_VIP")
                PreferenceStore.remove("USER_VIP_TYPE")
                // Closing the page is the last step, after the local state has been cleared.
                activity.finish()
            }

            else -> activity.startActivity(Intent(activity, DeleteAccountActivity::class.java))
        }
    }
}
