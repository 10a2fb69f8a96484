/*
 * Closes the activity's transfer connections whenever the attached dialog is dismissed, by any
 * means.
 */
package app.ui.callbacks

import android.content.DialogInterface
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

class TransferToPhoneDismissListener(val activity: TransferToPhoneActivity) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.closeConnections()
    }
}
