/*
 * Collects the files to send and then starts the transfer session; if either step throws an
 * Exception, the activity's connections are closed instead.
 */
package app.ui.callbacks

import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

internal suspend fun connectTransferToPhone(activity: TransferToPhoneActivity) {
    try {
        activity.collectSendFiles()
        activity.session.start()
    } catch (exception: Exception) {
        activity.closeConnections()
    }
}
