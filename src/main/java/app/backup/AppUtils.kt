/*
 * Groups static helpers in a companion object that the rest of the app calls directly. They cover
 * receiving an encrypted backup file over a socket, saving and finding backup files and images,
 * and small UI, date, text, clamping and coroutine helpers. The storage helpers work one way on
 * Android 10 and above and another way below it. On Android 10 and above they call
 * ServiceLocator.getInstance(), read the tree URI stored under "FILE_SAVE_PATH" through
 * PreferenceStore, and walk down by folder name with DocumentFile. Below Android 10 they build
 * plain File paths under the Documents directory that ErrorReporter reports. receiveBackupFile
 * reads the socket in a fixed order (name length, name, size, acknowledgement, chunks, trailing
 * confirmation), so its reads must stay in step with the sender.
 */
package app.backup

import app.background.BackupComparator
import app.background.DbBackup
import app.schedule.DateUtils
import app.schedule.ErrorReporter
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.socket.BackupFormat
import app.socket.BackupStream
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.documentfile.provider.DocumentFile
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.ScopeProvider
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.net.SocketException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.util.FileUtils

/**
 * AppUtils - Utility class containing static helper methods and functions used throughout the application.
 *
 * This class provides various utility methods organized into categories:
 * ## File and Path Operations
 * - [findBackupImageUri] - Finds backup image URI for a given file name
 * - [listBackupFiles] - Lists backup files in the application directory
 * - [saveInputStream] - Saves an input stream to a file
 * - [restoreImageIfMissing] - Restores an image from backup if missing
 * - [saveToFolder] - Another name of [saveInputStream]
 * - [isMediaStoreUri] - Checks if a URI is from the media store
 * - [openUriStream] - Opens an input stream for a content URI
 *
 * ## Network Operations
 * - [receiveBackupFile] - Handles receiving backup files over socket connection
 *
 * ## UI and Graphics Operations
 * - [animateRotation] - Animates rotation of an ImageView
 * - [pathBounds] - Calculates the bounding box of a path defined by coordinates
 *
 * ## Date and Time Utilities
 * - [formatDaysLeft] - Formats remaining days display
 * - [formatDaysSince] - Formats days since a date
 *
 * ## Text and String Manipulation
 * - [toLowerOrEmpty] - Converts string to lowercase or returns empty string
 * - [normalizeKey] - Normalizes string to lowercase and trimmed format
 *
 * ## Coroutine and Async Operations
 * - [foldCoroutineContext] - Merges coroutine contexts
 * - [createScopeCompletable] - Creates completable with scope for lifecycle awareness
 *   ([autoDisposable] and [autoDispose] are other names of it)
 *
 * ## Exception and Error Handling
 * - [logError] - Logs error message with security component tag
 * - [checkNotNull] - Throws when a value is null
 *
 * ## Utility Operations
 * - [findChildViewById] - Finds a nested child view by ID
 */
abstract class AppUtils {

    companion object {
        @JvmField
        var prefs: SharedPreferences? = null

        @JvmField
        var reflectedField: Field? = null

        @JvmField
        var reflectedFieldFetched = false

        @JvmField
        var sThemedResourceCacheClazz: Class<*>? = null

        @JvmField
        var sThemedResourceCacheClazzFetched = false

        @JvmField
        var sThemedResourceCacheClazzUnthemedEntries: Field? = null

        @JvmField
        var sThemedResourceCacheClazzUnthemedEntriesFetched = false

        @JvmField
        var secondaryField: Field? = null

        @JvmField
        var secondaryFieldFetched = false

        @JvmStatic
        @JvmName("foldCoroutineContext")
        fun foldCoroutineContext(context: CoroutineContext, other: CoroutineContext): CoroutineContext {
            // When other is empty the fold is skipped and context is returned unchanged. Otherwise
            // each element of other is added onto context with plus, so an element whose key is
            // already present replaces the old one: Dispatchers.IO + job A folded with job B gives
            // Dispatchers.IO + job B.
            return if (other === EmptyCoroutineContext) context else other.fold(context) { acc, element -> acc + element }
        }

        /**
         * Receives and processes a backup file from a socket connection.
         *
         * This method handles file reception over a socket, including decryption of the
         * AES/GCM encrypted chunks, file saving, and progress reporting.
         *
         * @param receiver The BackupStream containing the socket connection
         * @param syncEnabled If true, waits at most 2 seconds for the peer's confirmation and only logs
         * when it doesn't arrive; otherwise waits for the confirmation without a timeout
         * @throws FileNotFoundException If the destination file cannot be created
         * @throws SocketException If there is a socket communication error
         */
        @JvmStatic
        @JvmName("receiveBackupFile")
        @Throws(
            FileNotFoundException::class,
            SocketException::class
        )
        suspend fun receiveBackupFile(receiver: BackupStream, syncEnabled: Boolean) {
            val startTime = System.currentTimeMillis()

            // The name length arrives as an 8-byte long, big-endian because that is ByteBuffer's
            // default order, and is narrowed to Int. The bytes 00 00 00 00 00 00 00 0A give 10, so
            // exactly 10 name bytes are read next.
            val fileNameLength = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long.toInt()

            val fileNameBytes = BackupStream.readChunk(receiver.input(), fileNameLength)
            val fileName = String(fileNameBytes, Charsets.UTF_8)

            // The announced size in bytes is used only for the progress percentage and the speed
            // log, never to decide when the data ends.
            val fileSize = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long

            // The acknowledgement is written only after all three header fields have been read,
            // and the chunk loop starts only after it.
            receiver.output().write(BackupFormat.ACK)

            val destDir: String

            // Only names ending in ".carpbackup" go to destinationDir and are recorded as
            // receivedName; every other file goes to defaultDir.
            val isDbFile = fileName.endsWith(".carpbackup")

            if (isDbFile) {
                destDir = receiver.destinationDir
            } else {
                destDir = receiver.defaultDir
            }

            val destFile = File("$destDir${File.separator}$fileName")
            // The base path gets a trailing separator so the prefix test compares whole folder
            // names. Without it, "/data/backup" would also match a sibling such as
            // "/data/backupOld".
            val basePath = File("$destDir${File.separator}").canonicalPath.let {
                if (it.endsWith(File.separator)) it else it + File.separator
            }
            // A name such as "../x" resolves outside the base folder, so it is rejected before any
            // file is created or any name is recorded.
            if (!destFile.canonicalPath.startsWith(basePath)) {
                throw FileNotFoundException("Invalid file name: $fileName")
            }

            if (isDbFile) {
                // receivedName is set only after the path check has passed, so a rejected name is
                // never recorded.
                receiver.receivedName = fileName
            }

            destFile.apply {
                // Any earlier file with the same name is removed and recreated, so the received
                // bytes always start in an empty file.
                if (exists()) {
                    delete()
                }
                createNewFile()

                FileOutputStream(this).use { outFile ->
                    var totalBytesRead = 0L
                    // Each chunk starts with its own 8-byte length. A length of 0 marks the end of
                    // the data.
                    while (true) {
                        val chunkSize = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long.toInt()
                        val data = if (chunkSize == 0) {
                            ByteArray(0)
                        } else {
                            // Each chunk is a 12 byte IV followed by the AES/GCM ciphertext
                            val encrypted = BackupStream.readChunk(receiver.input(), chunkSize)
                            // A new cipher is built for every chunk from receiver.key, with the
                            // chunk's first 12 bytes as the IV and a 128-bit tag. A chunk of 1040
                            // bytes holds 1028 bytes of ciphertext and gives 1012 plaintext bytes.
                            // If the tag check fails, doFinal throws, which ends the receive and
                            // leaves the bytes written so far in the file.
                            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                            val keySpec = SecretKeySpec(receiver.key, "AES")
                            val iv = encrypted.sliceArray(0 until 12)
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(128, iv))
                            cipher.doFinal(encrypted, 12, encrypted.size - 12)
                        }
                        // The loop also stops when a chunk decrypts to no bytes. The socket output
                        // is flushed before leaving so pending writes reach the peer.
                        if (data.isEmpty()) {
                            withContext(Dispatchers.IO) {
                                receiver.output().flush()
                            }
                            break
                        }

                        // The file write runs on the IO dispatcher, so the blocking write stays
                        // off the caller's thread.
                        withContext(Dispatchers.IO) {
                            outFile.write(data)
                        }

                        totalBytesRead += data.size
                        // The percentage comes from the running total: 2,500,000 of 10,000,000
                        // bytes posts 25.
                        receiver.postProgress(fileName, (totalBytesRead.toDouble() / fileSize * 100).toInt())
                    }
                }
            }
            // 100 is posted after the loop, so the last report shows the transfer as complete even
            // when the last chunk's percentage rounded below 100.
            receiver.postProgress(fileName, 100)

            // The elapsed time counts from the first header read, so it includes the headers and
            // the acknowledgement as well as the chunks.
            val elapsedTimeSeconds = ((System.currentTimeMillis() - startTime) / 1000.0)

            val logger = receiver.logger

            logger.invoke("Receiving took ${elapsedTimeSeconds.toDuration(DurationUnit.SECONDS)}")
            // Bytes are turned into megabits per second: 10,000,000 bytes in 4 seconds is 10 × 8 /
            // 4, logged as "Speed: 20.00mbps".
            val speedMbps = fileSize / 1e6 * 8 / elapsedTimeSeconds
            logger.invoke(String.format("Speed: %.2fmbps", speedMbps))

            // With syncEnabled, the 8-byte confirmation is awaited for at most 2 seconds, and any
            // failure is only logged. The confirmation's content is never examined.
            if (syncEnabled) {
                receiver.socket().soTimeout = 2000
                try {
                    BackupStream.readChunk(receiver.input(), 8)
                } catch (ex: Exception) {
                    logger.invoke("Didn't receive confirmation from peer")
                }
                // Later headers are read without a timeout again.
                receiver.socket().soTimeout = 0
            } else {
                // Without syncEnabled, the read blocks until the confirmation arrives, and a
                // socket failure reaches the caller.
                BackupStream.readChunk(receiver.input(), 8)
            }

        }

        /**
         * Animates the rotation of a view with a smooth linear interpolation.
         *
         * @param v The ImageView to rotate
         * @param clockwise If true, rotates from 0° to 180°; if false, from 180° to 0°
         */
        @JvmStatic
        @JvmName("animateRotation")
        fun animateRotation(v: ImageView, clockwise: Boolean) {
            // The start angle is fixed rather than read from the view, so the view jumps to it
            // before animating. Calls that alternate between true and false flip the image back
            // and forth over 250 ms.
            val from = if (clockwise) 0f else 180f
            val to = if (clockwise) 180f else 0f
            ObjectAnimator.ofFloat(v, "rotation", from, to).apply {
                duration = 250
                interpolator = LinearInterpolator()
                start()
            }
        }

        /**
         * Calculates the bounding box of a path defined by a series of coordinates.
         *
         * The input array contains x,y coordinate pairs where even indices represent
         * x-coordinates and odd indices represent y-coordinates.
         *
         * Each coordinate is rounded to one decimal place before calculating bounds,
         * and the resulting rectangle is sorted so that left <= right and top <= bottom.
         *
         * @param points Array of float values representing x,y coordinate pairs
         * @return RectF containing the bounding box with coordinates rounded to 0.1 precision
         */
        @JvmStatic
        @JvmName("pathBounds")
        fun pathBounds(points: FloatArray): RectF {
            // The rectangle starts inverted, with infinite edges, so the first point sets all four
            // sides.
            val bounds = RectF(
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
            )

            // Process points starting from index 1, stepping by 2 (odd indices are y-coordinates)
            for (pointIndex in 1 until points.size step 2) {
                // Round coordinates to 1 decimal place by multiplying by 10, rounding, and dividing by 10
                val x = Math.round(points[pointIndex - 1] * 10f) / 10f
                // Rounding works on tenths and rounds halves up: -0.55 becomes Math.round(-5.5) =
                // -5, which gives -0.5. The points [1.04, 2.06, -0.55, 3.0] give left -0.5, top
                // 2.1, right 1.0, bottom 3.0. In an array of odd length the last value has no y
                // and is skipped.
                val y = Math.round(points[pointIndex] * 10f) / 10f

                // Extend the bounding box by the rounded point
                bounds.left = if (x < bounds.left) x else bounds.left
                bounds.top = if (y < bounds.top) y else bounds.top
                bounds.right = if (x > bounds.right) x else bounds.right
                bounds.bottom = if (y > bounds.bottom) y else bounds.bottom
            }

            // Ensure bounds are properly sorted (left <= right, top <= bottom)
            bounds.sort()

            // For an empty array the edges stay infinite, and sort swaps them, so the result runs
            // from negative to positive infinity on both axes.
            return bounds
        }

        /**
         * Saves an input stream to a file in a sub directory of the Documents directory,
         * or of the chosen save folder on Android 10 and above.
         *
         * @param inputStream The input stream to save
         * @param fileName The name of the file to create
         * @param dirName The name of the directory in which to save the file
         * @throws IOException If there is an error while saving the file
         */
        @JvmStatic
        @JvmName("saveInputStream")
        @Throws(IOException::class)
        fun saveInputStream(
            inputStream: InputStream,
            fileName: String,
            dirName: String
        ) {
            // On Android 10 and above the file goes into a folder under the saved document tree.
            // Below it, the file goes into a folder under the Documents directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceLocator.getInstance()
                val treeUri = Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                val contentResolver = App.instance.contentResolver
                // Persistable permission is taken again on every call. It fails if the stored URI
                // was never granted that way.
                contentResolver.takePersistableUriPermission(
                    treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // The non-null assertion throws if the stored string does not give a tree
                // document.
                val exportDocFile = DocumentFile.fromTreeUri(App.instance, treeUri)!!
                // The folder is looked up by display name. When it is missing, it is created as a
                // directory document; if creation fails, the error is swallowed and exportDir
                // stays null.
                var exportDir = exportDocFile.findFile(dirName)
                if (exportDir == null) {
                    val docUri = exportDocFile.uri
                    val appCtx: Context = App.instance
                    var intentUri: Uri? = null

                    try {
                        intentUri = DocumentsContract.createDocument(
                            appCtx.contentResolver,
                            docUri,
                            DocumentsContract.Document.MIME_TYPE_DIR,
                            dirName
                        )
                    } catch (e: Exception) {
                    }

                    exportDir = if (intentUri != null) {
                        DocumentFile.fromSingleUri(appCtx, intentUri)
                    } else {
                        null
                    }
                }

                val exportFile = if (exportDir != null) {
                    val docUri = exportDir.uri
                    val appCtx: Context = App.instance
                    var intentUri: Uri? = null
                    try {
                        intentUri = DocumentsContract.createDocument(
                            appCtx.contentResolver,
                            docUri,
                            "*/*",
                            fileName
                        )
                    } catch (e: Exception) {
                    }
                    if (intentUri != null) {
                        DocumentFile.fromSingleUri(appCtx, intentUri)
                    } else {
                        null
                    }
                } else {
                    null
                }

                val cleanStream = BufferedInputStream(inputStream)
                val intentUri = exportFile?.uri
                // A null URI means the folder or the file could not be created. The input is
                // closed before the exception, so the caller's stream is not left open.
                if (intentUri == null) {
                    cleanStream.close()
                    throw RuntimeException("writeInputStream uri == null")
                }
                cleanStream.use {
                    // When the resolver returns no output stream, nothing is written and no error
                    // is raised. The input is still closed by use.
                    val fileOutputStream = App.instance.contentResolver.openOutputStream(intentUri)
                    if (fileOutputStream != null) {
                        BufferedOutputStream(fileOutputStream).use { cleanOutputStream ->
                            val buffer = ByteArray(1024)
                            var bytesRead = cleanStream.read(buffer)
                            // The copy uses a 1 KB buffer and flushes after every block until read
                            // returns -1.
                            while (bytesRead >= 0) {
                                cleanOutputStream.write(buffer, 0, bytesRead)
                                cleanOutputStream.flush()
                                bytesRead = cleanStream.read(buffer)
                            }
                        }
                    }
                }
            } else {
                // Below Android 10 the path is the Documents directory reported by ErrorReporter,
                // plus dirName.
                val filesDirRaw = ErrorReporter.create().let { exportDirRaw ->
                    exportDirRaw.directoryOf(
                        Environment.DIRECTORY_DOCUMENTS
                    )
                }
                val exportDir = filesDirRaw + File.separator + dirName
                File(exportDir, fileName).also { exportFile ->
                    if (!exportFile.parentFile.exists()) exportFile.parentFile.mkdirs()
                    if (!exportFile.exists()) exportFile.createNewFile()
                    BufferedInputStream(inputStream).use { input ->
                        FileOutputStream(exportFile).use { fos ->
                            var bytesRead: Int
                            val buffer = ByteArray(1024)
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                fos.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                }

                Uri.fromFile(File(exportDir, fileName))
            }

        }

        /** Another name of [saveInputStream]. */
        @JvmStatic
        @Throws(IOException::class)
        fun saveToFolder(inputStream: InputStream, fileName: String, dirName: String) =
            saveInputStream(inputStream, fileName, dirName)

        /**
         * Creates a converter that disposes the stream when the scope ends.
         *
         * @param scope The scope to bind the stream to
         * @return AutoDispose's converter for that scope
         */
        @JvmStatic
        @JvmName("createScopeCompletable")
        fun <T> createScopeCompletable(scope: ScopeProvider): AutoDisposeConverter<T> {
            // The converter is passed to a stream's to() call, which then disposes the
            // subscription when the scope ends.
            return AutoDispose.autoDisposable(scope)
        }

        /** Another name of [createScopeCompletable]. */
        @JvmStatic
        fun <T> autoDisposable(scope: ScopeProvider): AutoDisposeConverter<T> = createScopeCompletable(scope)

        /** Another name of [createScopeCompletable]. */
        @JvmStatic
        fun <T> autoDispose(scope: ScopeProvider): AutoDisposeConverter<T> = createScopeCompletable(scope)

        /** Throws a NullPointerException when the value is null. */
        @JvmStatic
        fun checkNotNull(value: Any?) {
            // The exception carries no message. Inside this companion, calls to checkNotNull
            // resolve to this method rather than Kotlin's standard one.
            if (value == null) throw NullPointerException()
        }

        /**
         * Logs an error message with the security component tag.
         *
         * @param functionName The name of the function where the error occurred
         * @param err The error message
         */
        @JvmStatic
        @JvmName("logError")
        fun logError(functionName: String, err: String) {
            // The log tag joins a fixed prefix with the calling function's name, so each
            // function's errors can be filtered apart.
            Log.e("SecurityComp10200303: $functionName", err)
        }

        /**
         * Restores an image from backup if the file at the given path doesn't exist.
         *
         * @param filePath The file path to restore
         */
        @JvmStatic
        @JvmName("restoreImageIfMissing")
        fun restoreImageIfMissing(filePath: String) {
            // The backup name is the file's name plus ".imgbackup": "/a/b/photo.jpg" is looked for
            // as "photo.jpg.imgbackup". Nothing happens when the file exists or no backup is
            // found.
            val file = File(filePath)
            if (!file.exists()) {
                val uri = findBackupImageUri("${file.name}.imgbackup")

                if (uri != null) {
                    // Parent folders are created first, so the copy has a place to write to.
                    File(filePath).parentFile?.mkdirs()
                    FileUtils.copyUriToFile(App.instance, uri, filePath)
                }
            }
        }

        @JvmStatic
        @JvmName("clampFloat")
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            // min is tested before max, so clampFloat(5f, 0f, 3f) gives 3 and clampFloat(-1f, 0f,
            // 3f) gives 0. When min is greater than max, any value below min returns min. NaN
            // fails both tests and is returned unchanged.
            return if (value < min) {
                min
            } else if (value > max) {
                max
            } else {
                value
            }
        }

        @JvmStatic
        @JvmName("clampInt")
        fun clampInt(value: Int, min: Int, max: Int): Int {
            // Same order as clampFloat: clampInt(7, 0, 5) gives 5, and a value inside the range is
            // returned as is.
            return if (value < min) {
                min
            } else if (value > max) {
                max
            } else {
                value
            }
        }

        /**
         * Copies the first values of an array into a new array of the given length,
         * padding with zeros when the new length is larger.
         *
         * @param source The array to copy from
         * @param newLength The length of the returned array
         * @return The new array
         */
        @JvmStatic
        @JvmName("copyFloatArray")
        fun copyFloatArray(source: FloatArray, newLength: Int): FloatArray {
            // A negative length is rejected before any array is made.
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val length = source.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            // Only the shorter of the two lengths is copied. Copying [1, 2, 3] to length 5 gives
            // [1, 2, 3, 0, 0], and copying it to length 2 gives [1, 2].
            val copyLength = Math.min(newLength, length)
            val result = FloatArray(newLength)
            System.arraycopy(source, 0, result, 0, copyLength)
            return result
        }

        @JvmStatic
        @JvmName("findChildViewById")
        fun findChildViewById(id: Int, view: View?): View? {
            // Null or a view that is not a ViewGroup returns null. The given view itself is never
            // matched, only its children's subtrees.
            if (view !is ViewGroup) return null

            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // Each child's subtree is searched in child order, including the child itself, and
                // the first match wins.
                val found = child.findViewById<View>(id)
                if (found != null) return found
            }

            return null
        }

        @JvmStatic
        @JvmName("formatDaysLeft")
        fun formatDaysLeft(refDate: Int, currDate: Int): String {
            // Both dates are in seconds. A refDate of 0 or less means there is no date, and the
            // "missing" string is shown.
            return if (refDate > 0) {
                // Rounding up counts a partial day as a whole one. A difference of 90,000 s is
                // 1.04 days, which gives 2 days left. A difference of -3,600 s gives 0, still
                // "left". A difference of -90,000 s gives -1, shown as 1 day overdue.
                val days = ceil((refDate - currDate).toDouble() / 86400).toInt()
                if (days >= 0) {
                    App.instance.getString(R.string.days_left).format(
                        DateUtils.formatDateSeconds(refDate),
                        days.toString()
                    )
                } else {
                    App.instance.getString(R.string.days_overdue).format(
                        DateUtils.formatDateSeconds(refDate),
                        (-days).toString()
                    )
                }
            } else {
                App.instance.getString(R.string.missing)
            }
        }

        @JvmStatic
        @JvmName("formatDaysSince")
        fun formatDaysSince(refDate: Int, currDate: Int): String {
            return if (refDate > 0) {
                // The +1 makes the reference day count as day one. Equal dates give 1, and a
                // difference of 90,000 s gives ceil(1.04) + 1 = 3. Without a date, an empty string
                // is returned.
                val days = (ceil((currDate - refDate).toDouble() / 86400).toInt() + 1)
                App.instance.getString(R.string.days_since).format(
                    DateUtils.formatDateSeconds(refDate),
                    days.toString()
                )
            } else {
                ""
            }
        }

        @JvmStatic
        @JvmName("isMediaStoreUri")
        fun isMediaStoreUri(uri: Uri?): Boolean {
            // True only for content URIs whose authority is the MediaStore one. File URIs,
            // document-provider URIs and null give false.
            return uri != null && uri.scheme == ContentResolver.SCHEME_CONTENT && uri.authority == MediaStore.AUTHORITY
        }

        @JvmStatic
        @JvmName("listBackupFiles")
        fun listBackupFiles(app: App, filterPrefix: String): ArrayList<DbBackup> {
            val foundFiles = ArrayList<DbBackup>()
            // Names are parsed as prefix, underscore, optional "autobackup", a number, then
            // ".carpbackup". "main_autobackup12345.carpbackup" gives the date 12345 with the
            // automatic flag set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ServiceLocator.getInstance()
                    val backupDir = DocumentFile
                        .fromTreeUri(
                            app,
                            Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                        )!!.findFile("mimezaDatabase")
                    val backupFiles = backupDir?.listFiles() ?: emptyArray<DocumentFile>()
                    backupFiles.forEach { backupFile ->
                        val fileName = backupFile.name ?: ""
                        // An empty filterPrefix accepts any prefix. Otherwise the name must begin
                        // with that prefix followed by an underscore.
                        if (filterPrefix.isNotEmpty() && !fileName.startsWith("${filterPrefix}_")) return@forEach
                        val prefixInd = fileName.indexOf("_").let { if (it < 0) 0 else it + 1 }
                        // A name with no underscore gets index 0 and is skipped. An underscore in
                        // the first position gives 1 and is kept.
                        if (prefixInd <= 0) return@forEach
                        val nameNoPrefix = fileName.substring(prefixInd, fileName.length)
                        val nameNoSuffix = nameNoPrefix.indexOf(".carpbackup").let {
                            // A suffix at index 0 or a missing suffix leaves no number, so that
                            // file is skipped.
                            if (it > 0) nameNoPrefix.substring(0, it) else return@forEach
                        }
                        // Only "autobackup" is removed before parsing. Any other text left in the
                        // stamp makes toLongOrNull fail, and the file is skipped.
                        val date = nameNoSuffix.replace("autobackup", "").toLongOrNull() ?: return@forEach
                        DbBackup(
                            date,
                            fileName.contains("autobackup"),
                            backupFile.uri,
                            fileName,
                            backupFile.length()
                        ).let { foundFiles.add(it) }
                    }
                } catch (e: Exception) {
                }
                // Sorting happens outside the try, with BackupComparator built with 1 here and
                // with 2 in the older branch.
                if (foundFiles.size > 1) foundFiles.sortWith(BackupComparator(1))
            } else {
                try {
                    val filesDir = ErrorReporter.create().let { exportDirRaw ->
                        exportDirRaw.directoryOf(
                            Environment.DIRECTORY_DOCUMENTS
                        )
                    }
                    val exportDir = File(filesDir + File.separator + "mimezaDatabase")
                    // A missing folder gives an empty list.
                    if (!exportDir.exists()) return foundFiles
                    val files: Array<File> = exportDir.listFiles()
                    files.forEach { file ->
                        val fileName = file.name ?: ""
                        if (filterPrefix.isNotEmpty() && !fileName.startsWith("${filterPrefix}_")) return@forEach
                        val prefixInd = fileName.indexOf("_").let { if (it < 0) 0 else it + 1 }
                        if (prefixInd <= 0) return@forEach
                        val nameNoPrefix = fileName.substring(prefixInd, fileName.length)
                        nameNoPrefix.indexOf(".carpbackup").let { index ->
                            if (index > 0) nameNoPrefix.substring(0, index) else return@forEach
                        }.replace("autobackup", "").toLongOrNull()?.let { date ->
                            DbBackup(
                                date,
                                fileName.contains("autobackup"),
                                Uri.fromFile(file),
                                fileName,
                                file.length()
                            )
                        }?.let { foundFiles.add(it) }
                    }
                    // Here the sort runs inside the try, so a failure while scanning skips it.
                    if (foundFiles.size > 1) foundFiles.sortWith(BackupComparator(2))
                } catch (e: Exception) {
                }
            }
            return foundFiles
        }

        @JvmStatic
        @JvmName("findBackupImageUri")
        fun findBackupImageUri(name: String): Uri? {
            var fileUri: Uri? = null
            // The newer branch is not wrapped in a try, so permission or tree failures reach the
            // caller, including restoreImageIfMissing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceLocator.getInstance()
                val imgPath = Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                App.instance.contentResolver.takePersistableUriPermission(
                    imgPath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                // The result stays null when the tree, the pictures folder or the named file is
                // missing.
                DocumentFile.fromTreeUri(
                    App.instance,
                    imgPath
                )!!
                    .findFile("mimezaPictures")?.findFile(name)?.let {
                        fileUri = it.uri
                    }
            } else {
                try {
                    ErrorReporter.create().let { exportDirRaw ->
                        File(
                            exportDirRaw.directoryOf(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + "mimezaPictures",
                            name
                        ).let {
                            // The older branch returns a file URI only for a file that exists. Any
                            // exception leaves the result null.
                            if (it.exists()) fileUri = Uri.fromFile(
                                it
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return fileUri
        }

        /**
         * Locale.ENGLISH keeps the result the same on every device locale, such as a Turkish one
         * where "I" would otherwise lower to a dotless i. Null gives an empty string.
         */
        @JvmStatic
        @JvmName("toLowerOrEmpty")
        fun String?.toLowerOrEmpty(): String =
            this?.lowercase(Locale.ENGLISH) ?: ""

        /**
         * Every leading and trailing character up to the space character is trimmed, control
         * characters included: "  Foo\t" becomes "foo", and null becomes "".
         */
        @JvmStatic
        @JvmName("normalizeKey")
        fun String?.normalizeKey(): String = toLowerOrEmpty().trim { it <= ' ' }

        @JvmStatic
        @JvmName("openUriStream")
        fun openUriStream(context: Context, uri: Uri): InputStream? {
            // Any exception from the resolver, such as a missing file or denied access, is printed
            // and returned as null. The caller must close a returned stream.
            return try {
                context.contentResolver.openInputStream(uri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
