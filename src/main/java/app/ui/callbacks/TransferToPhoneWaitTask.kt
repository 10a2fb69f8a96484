/*
 * Starts the transfer session without collecting files first, and closes the activity's
 * connections if starting throws an Exception.
 */
package app.ui.callbacks

import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

internal suspend fun waitForTransfer(activity: TransferToPhoneActivity) {
    try {
        activity.session.start()
    } catch (exception: Exception) {
        activity.closeConnections()
    }
}
