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
        val host = activity
        when (mode) {
            0 -> {
                val localAddress = host.localAddress
                // Without a local address the click does nothing, since the receiver dialog needs
                // that address.
                if (localAddress != null) {
                    // The session moves to Sending before the dialog appears and the connect task
                    // starts.
                    host.getSession().mode = TransferMode.Sending
                    val tetherReceiver = QrCodeDialog(host)
                    tetherReceiver.address = localAddress
                    val dialogView = LayoutInflater.from(host).inflate(R.layout.layout_reviceiver_dialog, null, false)!!
                    BaseDialog.setupDialog(tetherReceiver, dialogView, false)
                    // The dismiss listener is attached before show() so that every dismissal of
                    // this dialog reaches it.
                    tetherReceiver.setOnDismissListener(TransferToPhoneDismissListener(host))
                    host.qrCodeDialog = tetherReceiver
                    tetherReceiver.show()
                    // The connect task starts only after the dialog is shown and stored on the
                    // host.
                    host.lifecycleScope.launch(Dispatchers.IO) { connectTransferToPhone(host) }
                }
            }

            else -> {
                val reason = PermissionRequester.receiveFileReason
                val listener = TransferToPhoneListener(host)
                // As with picking an image, a granted permission group 4 goes straight to the
                // listener; otherwise the request shows the receive-file reason.
                if (PermissionChecker.hasPermissions(host, PermissionRequester.getPermissions(4))) {
                    listener.onPermissionResult(true)
                } else {
                    PermissionRequester.request(host, 4, listener, reason)
                }
            }
        }
    }
}
