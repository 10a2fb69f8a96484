/*
 * A two-value role enum; BackupStream defaults to Sending.
 */
package app.socket

/** Which side of a phone-to-phone transfer this device is. The sending side is the server. */
enum class TransferMode {
    Sending,
    Receiving
}
