/*
 * Makes the launcher's text links open a policy page in a browser through an ACTION_VIEW intent:
 * kind 0 opens the privacy policy, and any other kind opens the user agreement.
 */
package app.ui.callbacks

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.LauncherActivity
import com.hjq.toast.Toaster

internal class PrivacyLinkSpan(private val activity: LauncherActivity, private val kind: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        when (kind) {
            0 -> try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://app-docs.example/privacy/privacy_en.html")
                )
                activity.startActivity(intent)
            } catch (e: Exception) {
                val errorMessage = activity.getString(R.string.no_browser_found)
                if (errorMessage.isNotEmpty()) Toaster.show(errorMessage)
            }
            else -> try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://app-docs.example/privacy/user_agreement_en.html")
                )
                activity.startActivity(intent)
            } catch (e: Exception) {
                val errorMessage = activity.getString(R.string.no_browser_found)
                if (errorMessage.isNotEmpty()) Toaster.show(errorMessage)
            }
        }
    }
}
