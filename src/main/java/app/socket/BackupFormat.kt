package app.socket

/**
 * Constants of the phone-to-phone transfer protocol (see [BackupStream]).
 */
object BackupFormat {
    /** The single byte a receiver writes once it has read a file's header. */
    const val ACK: Int = 6

    /** The 8-byte value a sender writes after the last chunk of a file. */
    const val DONE: Long = 1L
}
