/*
 * Handles the delete-account screen's buttons. Kind 0 compares the typed text with the activity's
 * confirmationText and sends the delete-account request only on an exact match. Any other kind
 * closes the screen. An empty or mismatched entry shows a toast and sends nothing.
 */
package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.App
import app.schedule.ErrorReporter
import com.mimeza.carptree.R
import com.mimeza.carptree.business.network.okhttp.ApiClient
import com.mimeza.carptree.business.network.okhttp.request
import com.mimeza.carptree.ui.activity.DeleteAccountActivity
import com.google.android.material.textfield.TextInputEditText
import com.hjq.toast.Toaster

class DeleteAccountClickListener(
    private val activity: DeleteAccountActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val input = (activity.passwordInput.value as TextInputEditText).text
                // Empty input is checked first, so the user sees the empty-code message rather
                // than the mismatch one.
                if (input == null || input.length == 0) {
                    val message = App.instance.getString(R.string.delete_account_code_empty)
                    if (message.length != 0) {
                        Toaster.show(message)
                    }
                    return
                }
                // The comparison is exact and case-sensitive, with no trimming, so "abc " does not
                // match "abc".
                if (input.toString() != activity.confirmationText) {
                    val message = App.instance.getString(R.string.delete_account_code_mismatch)
                    if (message.length != 0) {
                        Toaster.show(message)
                    }
                    return
                }
                // Success goes to MultiActionConsumer kind 3, and errors go to the shared error
                // handler.
                ApiClient.userApi.deleteAccount().request(activity)
                    .subscribe(
                        MultiActionConsumer(activity, 3),
                        { ErrorReporter.log(it) }
                    )
            }
            else -> activity.finish()
        }
    }
}
