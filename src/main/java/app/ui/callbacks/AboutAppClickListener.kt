/*
 * Dispatches taps on About-screen rows by the index fixed at construction. Indexes 0 and 1 open
 * two policy pages in a browser, 2 shows the disclaimer dialog, 3 opens a chooser for sharing
 * plain text, 4 opens the app's store listing, and any other index opens the open-source licenses
 * list. In cases 0, 1 and 4, a failure to start an activity is caught and reported as a toast.
 */
package app.ui.callbacks

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import callbacks.DialogDismissListener
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.hjq.toast.Toaster

class AboutAppClickListener(val activity: AboutAppActivity, val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy/privacy_en.html")))
                } catch (exception: Exception) {
                    val message = App.instance.getString(R.string.default_fail_toast)
                    // The toast is skipped when the string resolves empty, so a blank translation
                    // shows nothing.
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                }
            }
            1 -> {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy/user_agreement_en.html")))
                } catch (exception: Exception) {
                    val message = App.instance.getString(R.string.default_fail_toast)
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                }
            }
            2 -> {
                val alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
                alertDialog.setMessage(R.string.disclaimer_text)
                alertDialog.setPositiveButton(activity.getString(R.string.i_e), DialogDismissListener(0))
                alertDialog.create().show()
            }
            3 -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, "")
                sendIntent.type = "text/plain"
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.feedback_help_intl)))
            }
            4 -> {
                try {
                    // The store URI ends in ?id= followed by the running package name; if no
                    // installed app handles it, startActivity throws and the unsupported-feature
                    // toast is shown.
                    val uri = (("market://details" + "?id=") + activity.packageName).toUri()
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (exception: Exception) {
                    val message = activity.getString(R.string.unsupported_feature)
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                }
            }
            else -> {
                // The title is set on the class before launch, so the licenses screen opens with
                // the localized heading.
                OssLicensesMenuActivity.setActivityTitle(activity.getString(R.string.opensource_licenses))
                activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
            }
        }
    }
}
