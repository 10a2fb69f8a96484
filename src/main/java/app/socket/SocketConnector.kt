/*
 * Opens the connection for a BackupStream and stores the socket and its streams back into it,
 * listening or dialling according to its mode.
 */
package app.socket

import java.net.ServerSocket
import java.net.Socket

class SocketConnector(
    private val connection: BackupStream,
) {

    /**
     * Blocks until connected. The server accepts one peer on port 3290, and the client dials the
     * same port.
     */
    fun run() {
        if (connection.isServer()) {
            connection.serverSocket = ServerSocket(3290)
            // accept blocks until one peer connects; only that first connection is used.
            connection.socket = connection.serverSocket!!.accept()
        } else {
            connection.socket = Socket(connection.host, 3290)
        }
        // These sizes are only requests, and the OS may adjust them.
        connection.requireSocket().sendBufferSize = 10000000
        connection.requireSocket().receiveBufferSize = 10000000
        // The streams are stored last, after the buffer sizes are set.
        connection.inputStream = connection.requireSocket().getInputStream()
        connection.outputStream = connection.requireSocket().getOutputStream()
    }
}
