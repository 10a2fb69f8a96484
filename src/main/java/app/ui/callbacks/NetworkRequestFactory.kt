package app.ui.callbacks

import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Builds a network request matching Wi-Fi and Ethernet transports.
 */
object NetworkRequestFactory : () -> Any? {
    /**
     * Transports are alternatives, so a network with either Wi-Fi or Ethernet matches.
     */
    override fun invoke(): Any? = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()
}
