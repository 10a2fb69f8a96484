package app.ui.callbacks

import android.net.ConnectivityManager
import android.net.Network
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

class TransferToPhoneNetworkCallback(
    private val activity: TransferToPhoneActivity
) : ConnectivityManager.NetworkCallback() {

    /**
     * Local addresses are refreshed both when a matching network appears and when it is lost.
     */
    override fun onAvailable(network: Network) {
        network.toString()
        com.bumptech.glide.d_2.z()
        activity.refreshLocalAddresses()
    }

    override fun onLost(network: Network) {
        network.toString()
        com.bumptech.glide.d_2.z()
        activity.refreshLocalAddresses()
    }
}
