/*
 * MailRunnable posts its outcome here on the main thread, and a null error means success. The
 * activity is held as Any and cast to BaseActivity on every call, so any other owner throws
 * ClassCastException.
 */
package app.delegate

import app.ui.callbacks.BaseActivity
import com.hjq.toast.Toaster
import com.mimeza.carptree.R

/**
 * Result handler bound to an activity. Kind 12 (feedback mail): closes the loading dialog, then
 * either thanks the user and closes the page or says the mail could not be sent.
 */
class ActivityDelegate(private val activity: Any, private val kind: Int) {
    fun onMailResult(error: Throwable?) {
        val baseActivity = activity as BaseActivity
        baseActivity.dismissLoadingDialog()
        if (error == null) {
            Toaster.show(baseActivity.getString(R.string.feedback_sent))
            baseActivity.finish()
        } else {
            Toaster.show(baseActivity.getString(R.string.feedback_send_failed))
        }
    }
}
