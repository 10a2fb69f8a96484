/*
 * Holds the state of one transfer and runs it. start has SocketConnector open the socket and store
 * it and its streams here, then either writes the key, the file count and each file, or reads them
 * and leaves each file to AppUtils.receiveBackupFile, which works on this same object. Progress
 * goes to LiveData through postValue, so the work can run on the IO dispatcher. The require
 * members and their short aliases throw until the connection has been made.
 */
package app.socket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mimeza.carptree.App
import app.backup.AppUtils
import app.schedule.PictureFolder
import app.transfer.ProgressState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * One phone-to-phone transfer session over a local socket on port 3290.
 *
 * The sending side listens and the receiving side dials the address it scanned. On the wire
 * every number is an 8-byte big-endian long: the sender first sends the AES key (length, bytes)
 * and the number of files; then per file the name (length, UTF-8 bytes) and the size, waits for
 * [BackupFormat.ACK], sends chunks (length, then a 12-byte IV and the AES/GCM ciphertext), a
 * zero length, and [BackupFormat.DONE]. [AppUtils.receiveBackupFile] reads one file.
 */
class BackupStream : ViewModel() {

    /**
     * Sending also makes this side the listening server; isServer and isSending both read this
     * value.
     */
    var mode: TransferMode = TransferMode.Sending

    /** The other phone's address; the receiving side dials it. */
    var remoteAddress: InetAddress? = null
    val host: InetAddress? get() = remoteAddress

    var serverSocket: ServerSocket? = null
    val server: ServerSocket? get() = serverSocket
    var socket: Socket? = null
    var inputStream: InputStream? = null
    val input: InputStream? get() = inputStream
    var outputStream: OutputStream? = null
    val output: OutputStream? get() = outputStream

    /** Absolute paths the sending side sends, in order. */
    var sendFiles: ArrayList<String> = ArrayList()

    /** The database archive (".carpbackup") goes here, other files to [defaultDir]. */
    var destinationDir: String = App.instance.externalCacheDir?.absolutePath ?: App.instance.cacheDir.absolutePath
    var defaultDir: String = PictureFolder.backupPath

    /** Name of the database archive received last. */
    var receivedName: String = ""
    val fileName: String get() = receivedName

    /**
     * Empty until start: the sender fills it with 16 random bytes, the receiver with the bytes it
     * reads.
     */
    var key: ByteArray = ByteArray(0)

    val message = MutableLiveData<String>()
    val hotspotEnabled = MutableLiveData<Boolean>()

    /** The current file's name and percent; done once the whole transfer has ended. */
    val progress = MutableLiveData<ProgressState>()
    val logger: (String) -> Unit = SilentLogger

    fun isServer(): Boolean = mode == TransferMode.Sending
    fun isSending(): Boolean = mode == TransferMode.Sending

    fun requireSocket(): Socket = socket!!
    fun requireInput(): InputStream = inputStream!!
    fun requireOutput(): OutputStream = outputStream!!
    fun socket(): Socket = requireSocket()
    fun input(): InputStream = requireInput()
    fun output(): OutputStream = requireOutput()

    /** Connects, then sends [sendFiles] or receives the peer's files. */
    @Throws(IOException::class)
    suspend fun start() = withContext(Dispatchers.IO) {
        SocketConnector(this@BackupStream).run()
        if (isSending()) {
            // A new 16-byte key for each session, which selects AES-128.
            key = ByteArray(16).also { SecureRandom().nextBytes(it) }
            writeLong(key.size.toLong())
            output().write(key)
            // Paths that are not regular files are dropped before counting, so the count sent
            // matches the files that follow.
            val files = sendFiles.map { File(it) }.filter { it.isFile }
            writeLong(files.size.toLong())
            files.forEach { sendFile(it) }
            output().flush()
        } else {
            File(destinationDir).mkdirs()
            File(defaultDir).mkdirs()
            // Reads the 8-byte key length first, then exactly that many key bytes, e.g. 16.
            key = readChunk(input(), ByteBuffer.wrap(readChunk(input(), 8)).long.toInt())
            val count = ByteBuffer.wrap(readChunk(input(), 8)).long
            for (i in 0 until count) {
                AppUtils.receiveBackupFile(this@BackupStream, true)
            }
        }
        // Reached after either branch ends without throwing, and marks the whole transfer done.
        progress.postValue(ProgressState("100%", true))
    }

    /** Posts the percent of the named file. */
    fun postProgress(name: String, percent: Int) {
        progress.postValue(ProgressState("$name $percent%", false))
    }

    private fun writeLong(value: Long) {
        // ByteBuffer writes big-endian by default, so 1 goes out as seven zero bytes followed by
        // 1.
        output().write(ByteBuffer.allocate(8).putLong(value).array())
    }

    private fun sendFile(file: File) {
        val name = file.name.toByteArray(Charsets.UTF_8)
        writeLong(name.size.toLong())
        output().write(name)
        val size = file.length()
        writeLong(size)
        // The header is flushed before waiting, or it could stay buffered while both sides block.
        output().flush()
        // Any other byte, or -1 at stream end, stops the transfer.
        if (input().read() != BackupFormat.ACK) throw IOException("No acknowledgement from peer")
        val random = SecureRandom()
        // Each chunk carries at most 1,048,576 file bytes.
        val buffer = ByteArray(1 shl 20)
        var sent = 0L
        FileInputStream(file).use { fileInput ->
            while (true) {
                val bytesRead = fileInput.read(buffer)
                if (bytesRead < 0) break
                // A new random IV for every chunk, because GCM must not reuse an IV under one key.
                val iv = ByteArray(12).also { random.nextBytes(it) }
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
                val encrypted = cipher.doFinal(buffer, 0, bytesRead)
                // doFinal appends the 16-byte tag, so a full chunk is sent with length 12 +
                // 1,048,576 + 16 = 1,048,604.
                writeLong((iv.size + encrypted.size).toLong())
                output().write(iv)
                output().write(encrypted)
                sent += bytesRead
                // E.g. 524,288 of 1,048,576 bytes sent gives 50; the zero-size check avoids
                // dividing by zero.
                postProgress(file.name, if (size == 0L) 100 else (sent * 100 / size).toInt())
            }
        }
        // The zero length ends the chunk list before the DONE value.
        writeLong(0L)
        writeLong(BackupFormat.DONE)
        output().flush()
        // Also reports 100 for an empty file, whose loop ends before any progress is posted.
        postProgress(file.name, 100)
    }

    companion object {
        /** Reads exactly [length] bytes, or throws when the stream ends first. */
        @JvmStatic
        @Throws(IOException::class)
        fun readChunk(input: InputStream, length: Int): ByteArray {
            val bytes = ByteArray(length)
            var read = 0
            // read may return fewer bytes than asked, e.g. 5 and then 3 for 8, so it loops until
            // the count is reached.
            while (read < length) {
                val count = input.read(bytes, read, length - read)
                if (count < 0) throw IOException("Stream closed after $read of $length bytes")
                read += count
            }
            return bytes
        }
    }
}
