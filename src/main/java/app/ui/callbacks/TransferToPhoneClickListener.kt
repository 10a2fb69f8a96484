/*
 * Starts a transfer from the phone screen. Mode 0 shows a QR code for the local address and begins
 * connecting. Any other mode first makes sure permission group 4 is held, then lets
 * TransferToPhoneListener continue.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import util.PermissionChecker
import permission.PermissionRequester
import app.socket.TransferMode
import app.ui.dialog.BaseDialog
import app.ui.dialog.QrCodeDialog
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TransferToPhoneClickListener(
    val activity: TransferToPhoneActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val localAddress = activity.localAddress
                // With no local address, the click does nothing.
                if (localAddress != null) {
                    // The session is switched to sending before the dialog appears and before the
                    // connection starts.
                    activity.getSession().mode = TransferMode.Sending
                    val qrCodeDialog = QrCodeDialog(activity)
                    qrCodeDialog.address = localAddress
                    val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_reviceiver_dialog, null, false)!!
                    BaseDialog.setupDialog(qrCodeDialog, dialogView, false)
                    qrCodeDialog.setOnDismissListener(TransferToPhoneDismissListener(activity))
                    // The dialog is kept on the activity, and its dismissal goes to
                    // TransferToPhoneDismissListener.
                    activity.qrCodeDialog = qrCodeDialog
                    qrCodeDialog.show()
                    // Connecting runs on the IO dispatcher after the dialog is shown. Because it
                    // runs inside lifecycleScope, it is cancelled when the activity is destroyed.
                    activity.lifecycleScope.launch(Dispatchers.IO) { connectTransferToPhone(activity) }
                }
            }

            else -> {
                val reason = PermissionRequester.receiveFileReason
                val listener = TransferToPhoneListener(activity)
                // If the permissions are already held, the listener is called directly with true.
                // Otherwise the request carries receiveFileReason and the listener gets the
                // result.
                if (PermissionChecker.hasPermissions(activity, PermissionRequester.getPermissions(4))) {
                    listener.onPermissionResult(true)
                } else {
                    PermissionRequester.request(activity, 4, listener, reason)
                }
            }
        }
    }
}
