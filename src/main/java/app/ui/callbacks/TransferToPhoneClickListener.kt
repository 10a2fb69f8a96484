package app.ui.callbacks

import android.view.LayoutInflater
import android.view.View
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import dialog.DialogSupport
import dialog.ReceiverDialog
import permission.PermissionRequester
import transfer.TransferState
import util.PermissionChecker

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
                    host.getSession().state = TransferState.Sending
                    val tetherReceiver = ReceiverDialog(host)
                    tetherReceiver.address = localAddress
                    val dialogView = LayoutInflater.from(host).inflate(R.layout.layout_reviceiver_dialog, null, false)!!
                    DialogSupport.setContent(tetherReceiver, dialogView, false)
                    // The dismiss listener is attached before show() so that every dismissal of
                    // this dialog reaches it.
                    tetherReceiver.setOnDismissListener(TransferToPhoneDismissListener(host))
                    host.tetherReceiver = tetherReceiver
                    tetherReceiver.show()
                    // The connect task starts only after the dialog is shown and stored on the
                    // host.
                    o4.x_2.g(androidx.lifecycle.O_2.e(host), o4.F_2.b, TransferToPhoneConnectTask(host, null), 2)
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
