package app.ui.callbacks

import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

internal suspend fun waitForTransfer(activity: TransferToPhoneActivity) {
    try {
        activity.session.start()
    } catch (exception: Exception) {
        com.bumptech.glide.d_2.o()
        activity.closeConnections()
    }
}
