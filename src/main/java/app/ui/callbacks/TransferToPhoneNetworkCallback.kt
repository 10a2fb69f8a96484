/*
 * Calls the transfer screen's refreshLocalAddresses whenever a network matched by this callback's
 * registration becomes available or is lost, so its addresses follow connectivity changes.
 */
package app.ui.callbacks

import android.net.ConnectivityManager
import android.net.Network
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

class TransferToPhoneNetworkCallback(
    private val activity: TransferToPhoneActivity
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        activity.refreshLocalAddresses()
    }

    override fun onLost(network: Network) {
        activity.refreshLocalAddresses()
    }
}
