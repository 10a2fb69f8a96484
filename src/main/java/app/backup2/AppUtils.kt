package app.backup2

import documents.ChartValueSelectListener
import app.background.BackupComparator
import app.background.DbBackup
import helpers.BundleFactory
import pathdata.PathSegment
import app.schedule.DateUtils
import app.schedule.ErrorLogger2
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.callbacks.LazyValueProvider
import app.text.Alignment
import app.text.AttributeSet2
import metadata.MetadataBox
import styles.QuoteStyle
import enums.EnumEntryList
import app.socket.BackupFormat
import app.socket.BackupStream
import platform.SuppressionHelper
import blocks.BlockRenderer
import blocks.BlockSpan
import blocks.OrderedRenderer
import compat.LongSparseFlusher
import scope.ScopeSupplier
import scope.ScopedCompletable
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.util.Log
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.view.n0_2
import androidx.transition.H_2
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
import java.nio.MappedByteBuffer
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil

/**
 * AppUtils - Utility class containing static helper methods and functions used throughout the application.
 *
 * This class provides various utility methods organized into categories:
 * ## File and Path Operations
 * - [findBackupImageUri] - Finds backup image URI for a given file name
 * - [listBackupFiles] - Lists backup files in the application directory
 * - [saveInputStream] - Saves an input stream to a file
 * - [restoreImageIfMissing] - Restores an image from backup if missing
 * - [isMediaStoreUri] - Checks if a URI is from the media store
 * - [openUriStream] - Opens an input stream for a content URI
 *
 * ## Network Operations
 * - [receiveBackupFile] - Handles receiving backup files over socket connection
 *
 * ## UI and Graphics Operations
 * - [animateRotation] - Animates rotation of an ImageView
 * - [pathBounds] - Calculates the bounding box of a path defined by coordinates
 * - [createPath] - Creates a Path object from path data string
 * - [parsePathData] - Parses path data into path segments
 * - [deepCopyPathData] - Creates a deep copy of path data
 * - [areSamePathShape] - Checks if two paths have the same shape structure
 * - [flushThemedResources] - Clears the unthemed entries of a themed resource cache
 * - [createBlockRenderer] - Creates a block renderer for the given alignment rendering
 *
 * ## Date and Time Utilities
 * - [formatDaysLeft] - Formats remaining days display
 * - [formatDaysSince] - Formats days since a date
 *
 * ## Text and String Manipulation
 * - [toLowerOrEmpty] - Converts string to lowercase or returns empty string
 * - [normalizeKey] - Normalizes string to lowercase and trimmed format
 * - [trimTrailingNewline] - Length of a CharSequence without its trailing marker character
 * - [normalizeEditableText] - Normalizes the trailing marker characters of editable text
 *
 * ## Coroutine and Async Operations
 * - [foldCoroutineContext] - Merges coroutine contexts
 * - [createScopeCompletable] - Creates completable with scope for lifecycle awareness
 *
 * ## Exception and Error Handling
 * - [addSuppressedException] - Adds suppressed exception to main exception
 * - [logError] - Logs error message with security component tag
 *
 * ## Metadata Operations
 * - [readImageMetadata] - Reads metadata from a MappedByteBuffer
 *
 * ## Utility Operations
 * - [findChildViewById] - Finds a nested child view by ID
 * - [warmUpEnumValues] - Builds the entry list of enum values
 */
abstract class AppUtils : n0_2 {

    override fun a(view: View) {}

    override fun b() {}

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
            return if (other === EmptyCoroutineContext) context else other.fold(context) { acc, element -> acc + element }
        }

        /**
         * Reads metadata from a MappedByteBuffer.
         *
         * @param buffer       MappedByteBuffer containing the data
         * @return MetadataBox containing the parsed metadata
         * @throws IOException if metadata cannot be read or parsed
         */
        @JvmStatic
        @JvmName("readImageMetadata")
        @Throws(IOException::class)
        fun readImageMetadata(buffer: MappedByteBuffer): MetadataBox {
            var duplicatedBuffer = buffer.duplicate()
            duplicatedBuffer.order(ByteOrder.BIG_ENDIAN)
            duplicatedBuffer.position(duplicatedBuffer.position() + 4)
            val numBoxes = duplicatedBuffer.getShort().toInt() and 65535
            if (numBoxes > 100) {
                throw IOException("Cannot read metadata.")
            } else {
                duplicatedBuffer.position(duplicatedBuffer.position() + 6)
                var metaOffset = -1L
                for (j in 0 until numBoxes) {
                    val type = duplicatedBuffer.getInt()

                    duplicatedBuffer.position(duplicatedBuffer.position() + 4)
                    val offset = duplicatedBuffer.getInt().toLong() and 4294967295L
                    duplicatedBuffer.position(duplicatedBuffer.position() + 4)
                    if (1835365473 == type) {
                        metaOffset = offset
                        break
                    }
                }
                if (metaOffset != -1L) {
                    duplicatedBuffer.position(metaOffset.toInt())
                    duplicatedBuffer.position(duplicatedBuffer.position() + 12)
                    val numEntries = duplicatedBuffer.getInt().toLong() and 4294967295L
                    for (i in 0 until numEntries) {
                        val type = duplicatedBuffer.getInt()
                        val offset = duplicatedBuffer.getInt().toLong() and 4294967295L
                        duplicatedBuffer.getInt()
                        if (1164798569 == type || 1701669481 == type) {
                            duplicatedBuffer.position((offset + metaOffset).toInt())
                            val metadata = MetadataBox()
                            duplicatedBuffer.order(ByteOrder.LITTLE_ENDIAN)
                            val tablePosition = duplicatedBuffer.position() + duplicatedBuffer.getInt(duplicatedBuffer.position())
                            metadata.bb = duplicatedBuffer
                            metadata.tablePosition = tablePosition
                            metadata.vtableStart = tablePosition - duplicatedBuffer.getInt(tablePosition)
                            metadata.vtableSize = duplicatedBuffer.getShort(metadata.vtableStart).toInt()
                            return metadata
                        }
                    }
                }
            }
            throw IOException("Cannot read metadata.")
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

            val fileNameLength = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long.toInt()

            val fileNameBytes = BackupStream.readChunk(receiver.input(), fileNameLength)
            val fileName = String(fileNameBytes, Charsets.UTF_8)

            val fileSize = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long

            receiver.output().write(BackupFormat.ACK)

            val destDir: String

            val isDbFile = fileName.endsWith(".carpbackup")

            if (isDbFile) {
                destDir = receiver.destinationDir
            } else {
                destDir = receiver.defaultDir
            }

            val destFile = File("$destDir${File.separator}$fileName")
            val basePath = File("$destDir${File.separator}").canonicalPath.let {
                if (it.endsWith(File.separator)) it else it + File.separator
            }
            if (!destFile.canonicalPath.startsWith(basePath)) {
                throw FileNotFoundException("Invalid file name: $fileName")
            }

            if (isDbFile) {
                receiver.receivedName = fileName
            }

            destFile.apply {
                if (exists()) {
                    delete()
                }
                createNewFile()

                val outFile = FileOutputStream(this)
                var totalBytesRead = 0L
                while (true) {
                    val chunkSize = ByteBuffer.wrap(BackupStream.readChunk(receiver.input(), 8)).long.toInt()
                    val data = if (chunkSize == 0) {
                        ByteArray(0)
                    } else {
                        // Each chunk is a 12 byte IV followed by the AES/GCM ciphertext
                        val encrypted = BackupStream.readChunk(receiver.input(), chunkSize)
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        val keySpec = SecretKeySpec(receiver.key, "AES")
                        val iv = encrypted.sliceArray(0 until 12)
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(128, iv))
                        cipher.doFinal(encrypted.drop(12).toByteArray())
                    }
                    if (data.isEmpty()) {
                        withContext(Dispatchers.IO) {
                            receiver.output().flush()
                        }
                        break
                    }

                    val dataToWrite = data

                    withContext(Dispatchers.IO) {
                        outFile.write(dataToWrite)
                    }

                    totalBytesRead += dataToWrite.size
                    receiver.progress.postValue((totalBytesRead.toDouble() / fileSize * 100).toInt())
                }
            }
            receiver.progress.postValue(100)

            val elapsedTimeSeconds = ((System.currentTimeMillis() - startTime) / 1000.0)

            val logger = receiver.logger

            logger.invoke("Receiving took ${BundleFactory.formatDuration(elapsedTimeSeconds)}")
            val speedMbps = fileSize / 1e6 * 8 / elapsedTimeSeconds
            logger.invoke(String.format("Speed: %.2fmbps", speedMbps))

            if (syncEnabled) {
                receiver.socket().soTimeout = 2000
                try {
                    BackupStream.readChunk(receiver.input(), 8)
                } catch (ex: Exception) {
                    logger.invoke("Didn't receive confirmation from peer")
                }
            } else {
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
            val from = if (clockwise) 0f else 180f
            val to = if (clockwise) 180f else 0f
            ObjectAnimator.ofFloat(v, "rotation", from, to).apply {
                duration = 250
                interpolator = LinearInterpolator()
                start()
            }
        }

        /**
         * Returns the length of a CharSequence without a single trailing [H_2.j] marker character.
         *
         * @param text The CharSequence to process
         * @return Length of the text without the trailing marker
         */
        @JvmStatic
        @JvmName("trimTrailingNewline")
        fun trimTrailingNewline(text: CharSequence): Int {
            if (text.isEmpty()) return 0
            return if (text[text.length - 1] == H_2.j) {
                text.length - 1
            } else {
                text.length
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
            val bounds = RectF(
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
            )

            // Process points starting from index 1, stepping by 2 (odd indices are y-coordinates)
            for (pointIndex in 1 until points.size step 2) {
                // Round coordinates to 1 decimal place by multiplying by 10, rounding, and dividing by 10
                val x = Math.round(points[pointIndex - 1] * 10f) / 10f
                val y = Math.round(points[pointIndex] * 10f) / 10f

                // Extend the bounding box by the rounded point
                bounds.left = if (x < bounds.left) x else bounds.left
                bounds.top = if (y < bounds.top) y else bounds.top
                bounds.right = if (x > bounds.right) x else bounds.right
                bounds.bottom = if (y > bounds.bottom) y else bounds.bottom
            }

            // Ensure bounds are properly sorted (left <= right, top <= bottom)
            bounds.sort()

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
            inputStream: FileInputStream,
            fileName: String,
            dirName: String
        ) {
            val androidVersion = Build.VERSION.SDK_INT
            if (androidVersion >= 29) {
                ServiceLocator.getInstance()
                val treeUri = Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                val contentResolver = H_2.v().contentResolver
                contentResolver.takePersistableUriPermission(
                    treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                val exportDocFile = ChartValueSelectListener.fromTreeUri(H_2.v(), treeUri)
                var exportDir = exportDocFile.findFile(dirName)
                if (exportDir == null) {
                    val docUri = exportDocFile.documentUri as Uri
                    val appCtx = exportDocFile.context as Context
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
                        ChartValueSelectListener(appCtx, intentUri, 21)
                    } else {
                        null
                    }
                }

                val exportDir2 = if (exportDir != null) {
                    val docUri = exportDir.documentUri as Uri
                    val appCtx = exportDir.context as Context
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
                        ChartValueSelectListener(appCtx, intentUri, 21)
                    } else {
                        null
                    }
                } else {
                    null
                }

                val cleanStream = BufferedInputStream(inputStream)
                val intentUri = exportDir2?.uri()
                if (intentUri == null) {
                    cleanStream.close()
                    throw RuntimeException("writeInputStream uri == null")
                }
                val fileOutputStream = H_2.v().contentResolver.openOutputStream(intentUri)
                if (fileOutputStream != null) {
                    val cleanOutputStream = BufferedOutputStream(fileOutputStream)
                    val buffer = ByteArray(1024)
                    var i = cleanStream.read(buffer)
                    while (i >= 0) {
                        cleanOutputStream.write(buffer, 0, i)
                        cleanOutputStream.flush()
                        i = cleanStream.read(buffer)
                    }

                    cleanOutputStream.close()
                }

                cleanStream.close()
            } else {
                val filesDirRaw = ErrorLogger2.create().let { exportDirRaw ->
                    exportDirRaw.directoryOf(
                        Environment.DIRECTORY_DOCUMENTS
                    )
                }
                val exportDir = filesDirRaw + File.separator + dirName
                File(exportDir, fileName).also { exportFile ->
                    if (!exportFile.parentFile.exists()) exportFile.parentFile.mkdirs()
                    if (!exportFile.exists()) exportFile.createNewFile()
                    val fos = FileOutputStream(exportFile)
                    val input = BufferedInputStream(inputStream)
                    var bytesRead: Int
                    val buffer = ByteArray(1024)
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        fos.write(buffer, 0, bytesRead)
                    }
                    input.close()
                    fos.close()
                }

                Uri.fromFile(File(exportDir, fileName))
            }

        }

        /**
         * Adds a suppressed exception to the main exception.
         *
         * @param mainExp The main exception
         * @param suppressedExp The suppressed exception
         */
        @JvmStatic
        @JvmName("addSuppressedException")
        fun addSuppressedException(mainExp: Throwable, suppressedExp: Throwable) {
            if (mainExp !== suppressedExp) {
                SuppressionHelper.instance.addSuppressed(mainExp, suppressedExp)
            }
        }

        /**
         * Creates a Completable with a scope for lifecycle awareness.
         *
         * @param scope The scope to bind the Completable to
         * @return A ScopedCompletable wrapping the created Completable
         */
        @JvmStatic
        @JvmName("createScopeCompletable")
        fun createScopeCompletable(scope: autodispose2.androidx.lifecycle.d_2): ScopedCompletable {
            val createSingleCompletable = Completable.defer(ScopeSupplier(scope))
            if (createSingleCompletable == null) {
                throw NullPointerException("scope == null")
            }
            return ScopedCompletable(createSingleCompletable)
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
            Log.e("SecurityComp10200303: $functionName", err)
        }

        /**
         * Checks if two path data arrays have the same shape (same number of segments
         * and each segment has the same type and number of parameters).
         *
         * @param path1 First path data array
         * @param path2 Second path data array
         * @return true if paths have the same shape, false otherwise
         */
        @JvmStatic
        @JvmName("areSamePathShape")
        fun areSamePathShape(path1: Array<PathSegment>?, path2: Array<PathSegment>?): Boolean {
            if (path1 == null || path2 == null) {
                return false
            }

            if (path1.size != path2.size) {
                return false
            }

            for (i in path1.indices) {
                val segment1 = path1[i]
                val segment2 = path2[i]
                if (segment1.type != segment2.type || segment1.params.size != segment2.params.size) {
                    return false
                }
            }

            return true
        }

        /**
         * Restores an image from backup if the file at the given path doesn't exist.
         *
         * @param filePath The file path to restore
         */
        @JvmStatic
        @JvmName("restoreImageIfMissing")
        fun restoreImageIfMissing(filePath: String) {
            val file = File(filePath)
            if (!file.exists()) {
                val uri = findBackupImageUri("${file.name}.imgbackup")

                if (uri != null) {
                    File(filePath).parentFile?.mkdirs()
                    com.bumptech.glide.c_2.g(H_2.v(), uri, filePath)
                }
            }
        }

        @JvmStatic
        @JvmName("clampFloat")
        fun clampFloat(value: Float, min: Float, max: Float): Float {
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
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val length = source.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val copyLength = Math.min(newLength, length)
            val result = FloatArray(newLength)
            System.arraycopy(source, 0, result, 0, copyLength)
            return result
        }

        /**
         * Creates the renderer for a block; ordinal 0 of the alignment rendering gives an
         * [OrderedRenderer], ordinal 1 a plain [BlockRenderer].
         */
        @JvmStatic
        @JvmName("createBlockRenderer")
        fun createBlockRenderer(
            nestingLevel: Int,
            attributes: AttributeSet2,
            alignmentRendering: Alignment,
            quoteStyle: QuoteStyle
        ): BlockRenderer {
            val renderer: BlockRenderer
            when (alignmentRendering.ordinal) {
                0 -> {
                    val orderedRenderer = OrderedRenderer(nestingLevel, attributes, quoteStyle)
                    renderer = orderedRenderer
                    orderedRenderer.cachedValue = null
                }
                1 -> renderer = BlockRenderer(nestingLevel, attributes, quoteStyle)
                else -> throw NoWhenBranchMatchedException()
            }
            return renderer
        }

        /**
         * Creates a deep copy of an array of PathSegments, copying each segment's parameters.
         *
         * @param oldData The array of PathSegment objects to copy
         * @return The copy, or null if the input is null
         */
        @JvmStatic
        @JvmName("deepCopyPathData")
        fun deepCopyPathData(oldData: Array<PathSegment>?): Array<PathSegment>? {
            if (oldData == null) {
                return null
            }

            val copy = arrayOfNulls<PathSegment>(oldData.size)
            for (i in oldData.indices) {
                val segment = oldData[i]
                val segmentCopy = PathSegment().apply {
                    this.type = segment.type
                    // Create a new array for params to ensure deep copy
                    this.params = copyFloatArray(segment.params, segment.params.size)
                }
                copy[i] = segmentCopy
            }
            return copy.requireNoNulls()
        }

        /**
         * Normalizes the [H_2.j] marker characters of the editable text.
         * If the text is empty and a BlockSpan exists, it adds a marker.
         * If the text is only a marker, [addNewline] is set and no BlockSpan exists, it removes the marker.
         * If the text ends with [H_2.h], it adds a marker.
         * If the text ends with a marker that is not preceded by [H_2.h], it removes the marker.
         * Otherwise all markers are removed.
         *
         * @param editable   The editable text to normalize
         * @param addNewline Whether a text made only of a marker may have the marker removed
         */
        @JvmStatic
        @JvmName("normalizeEditableText")
        fun normalizeEditableText(editable: Editable, addNewline: Boolean) {
            if (editable.length == 0) {
                // If the text is empty, add a marker if a BlockSpan exists
                val blocks = editable.getSpans<BlockSpan>(0, 0, BlockSpan::class.java)
                if (blocks.isNotEmpty()) {
                    editable.append(H_2.j)
                }
                return
            }

            if (editable.length == 1 && editable[0] == H_2.j && addNewline) {
                // If the entire text is just a j, remove it if no BlockSpan exists
                val blocks = editable.getSpans<BlockSpan>(0, 1, BlockSpan::class.java)
                if (blocks.isEmpty()) {
                    editable.delete(0, 1)
                }
                return
            }

            val lastChar = editable[editable.length - 1]

            if (lastChar == H_2.h) {
                // If the last character is h, add a marker
                editable.append(H_2.j)
            } else if (lastChar == H_2.j) {
                // If the last 2 characters are not (h and then j), remove the j
                if (editable.length < 2) return
                val secondLastChar = editable[editable.length - 2]

                if (secondLastChar != H_2.h) {
                    editable.delete(editable.length - 1, editable.length)
                }
            } else {
                // Remove any markers in the sequence
                while (true) {
                    val i = editable.toString().indexOf(H_2.j, startIndex = 0)
                    if (i == -1) break
                    editable.delete(i, i + 1)
                }
            }
        }

        /**
         * Parses path data from a string into an array of PathSegments.
         * The string is split at each command letter and the numbers following a command
         * become the parameters of its segment.
         *
         * @param pathData   The string representation of the path data
         * @return An array of PathSegments or null if the input is null
         */
        @JvmStatic
        fun parsePathData(pathData: String?): Array<PathSegment>? {
            if (pathData == null) {
                return null
            }
            val items = ArrayList<PathSegment>()
            var end = 1
            var start = 0
            while (end < pathData.length) {
                // Move to the next command letter; 'e' and 'E' belong to exponents
                while (end < pathData.length) {
                    val c = pathData[end]
                    if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                        break
                    }
                    end++
                }
                val tag = pathData.substring(start, end).trim { it <= ' ' }
                if (tag.isNotEmpty()) {
                    val params: FloatArray
                    if (tag[0] != 'z' && tag[0] != 'Z') {
                        try {
                            val floats = FloatArray(tag.length)
                            var floatCount = 0
                            var prevIndex = 1
                            val pathDataLength = tag.length
                            while (prevIndex < pathDataLength) {
                                var currIndex = prevIndex
                                var isExponential = false
                                var isFractionalPointNumber = false
                                var endOfNumber = false
                                var endWithNegOrDot = false
                                // Move to until the end of the number
                                while (currIndex < tag.length) {
                                    val currentChar = tag[currIndex]
                                    val isPrevExponential = isExponential
                                    isExponential = false
                                    when (currentChar) {
                                        ' ', ',' -> endOfNumber = true
                                        '-' -> if (currIndex != prevIndex && !isPrevExponential) {
                                            endOfNumber = true
                                            endWithNegOrDot = true
                                        }

                                        '.' -> if (!isFractionalPointNumber) {
                                            isFractionalPointNumber = true
                                        } else {
                                            // Fractional point number with previous fractional point
                                            // number. End of the number.
                                            endOfNumber = true
                                            endWithNegOrDot = true
                                        }

                                        'e', 'E' -> isExponential = true
                                    }
                                    if (endOfNumber) {
                                        break
                                    }
                                    currIndex++
                                }
                                if (prevIndex < currIndex) {
                                    floats[floatCount++] = tag.substring(prevIndex, currIndex)
                                        .toFloat()
                                }
                                if (endWithNegOrDot) {
                                    // The '-' or '.' starts the next number, so it must not be skipped.
                                    prevIndex = currIndex
                                } else {
                                    prevIndex = currIndex + 1
                                }

                            }

                            params = copyFloatArray(floats, floatCount)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException("error in parsing \"$tag\"", e)
                        }
                    } else {
                        params = FloatArray(0)
                    }
                    PathSegment().apply {
                        type = tag[0]
                        this.params = params
                    }.also { items.add(it) }
                }
                start = end
                end++
            }
            // Handle the case where the path ends with a single character instruction without parameters
            if (end - start == 1 && start < pathData.length) {
                PathSegment().apply {
                    type = pathData[start]
                    this.params = FloatArray(0)
                }.also { items.add(it) }
            }
            return items.toTypedArray()
        }

        /**
         * Creates a Path object from a string representation of path data.
         *
         * @param pathDataStr The string representation of the path data
         * @return A Path object or null if the input is null
         */
        @JvmStatic
        @JvmName("createPath")
        fun createPath(pathDataStr: String?): Path? {
            val path = Path()
            val pathData = parsePathData(pathDataStr)
            if (pathData != null) {
                try {
                    PathSegment.appendTo(pathData, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathDataStr", e)
                }
            } else {
                return null
            }
            return path
        }

        @JvmStatic
        @JvmName("warmUpEnumValues")
        fun warmUpEnumValues(values: Array<out Enum<*>>) {
            EnumEntryList(LazyValueProvider(values, 4)).size
        }

        @JvmStatic
        @JvmName("findChildViewById")
        fun findChildViewById(id: Int, view: View?): View? {
            if (view !is ViewGroup) return null

            for (i in 0 until view.childCount) {
                val v = view.getChildAt(i)
                val v2 = v.findViewById<View>(id)
                if (v2 != null) return v2
            }

            return null
        }

        @JvmStatic
        @JvmName("flushThemedResources")
        fun flushThemedResources(themedResourceCache: Any?) {
            if (!sThemedResourceCacheClazzFetched) {
                try {
                    sThemedResourceCacheClazz = Class.forName("android.content.res.ThemedResourceCache")
                } catch (e: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e)
                }
                sThemedResourceCacheClazzFetched = true
            }

            val themedResourceCacheClazz = sThemedResourceCacheClazz ?: return

            if (!sThemedResourceCacheClazzUnthemedEntriesFetched) {
                try {
                    val unthemedEntriesField = themedResourceCacheClazz.getDeclaredField("mUnthemedEntries")
                    sThemedResourceCacheClazzUnthemedEntries = unthemedEntriesField
                    unthemedEntriesField.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    Log.e(
                        "ResourcesFlusher",
                        "Could not retrieve ThemedResourceCache#mUnthemedEntries field",
                        e)
                }

                sThemedResourceCacheClazzUnthemedEntriesFetched = true
            }

            val unthemedEntriesField = sThemedResourceCacheClazzUnthemedEntries ?: return

            val unthemedEntries: LongSparseArray<*>? = try {
                unthemedEntriesField.get(themedResourceCache) as LongSparseArray<*>?
            } catch (e: IllegalAccessException) {
                Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e)
                null
            }

            if (unthemedEntries != null) {
                LongSparseFlusher.clear(unthemedEntries)
            }
        }

        @JvmStatic
        @JvmName("formatDaysLeft")
        fun formatDaysLeft(refDate: Int, currDate: Int): String {
            return if (refDate > 0) {
                val days = ceil((refDate - currDate).toDouble() / 86400).toInt()
                if (days >= 0) {
                    H_2.v().getString(R.string.days_left).format(
                        DateUtils.formatDateSeconds(refDate),
                        days.toString()
                    )
                } else {
                    H_2.v().getString(R.string.days_overdue).format(
                        DateUtils.formatDateSeconds(refDate),
                        (-days).toString()
                    )
                }
            } else {
                H_2.v().getString(R.string.missing)
            }
        }

        @JvmStatic
        @JvmName("formatDaysSince")
        fun formatDaysSince(refDate: Int, currDate: Int): String {
            return if (refDate > 0) {
                val days = (ceil((currDate - refDate).toDouble() / 86400).toInt() + 1)
                H_2.v().getString(R.string.days_since).format(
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
            return uri != null && uri.scheme == ContentResolver.SCHEME_CONTENT && uri.authority == MediaStore.AUTHORITY
        }

        @JvmStatic
        @JvmName("listBackupFiles")
        fun listBackupFiles(app: App, filterPrefix: String): ArrayList<DbBackup> {
            val foundFiles = ArrayList<DbBackup>()
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    ServiceLocator.getInstance()
                    val backupDir = ChartValueSelectListener
                        .fromTreeUri(
                            app,
                            Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                        ).findFile("mimezaDatabase")
                    val dirs = backupDir?.listFiles() ?: emptyArray<ChartValueSelectListener>()
                    dirs.forEach { dir ->
                        val file = dir.name() ?: ""
                        if (filterPrefix.isNotEmpty() && !file.startsWith("${filterPrefix}_")) return@forEach
                        val prefixInd = file.indexOf("_").let { if (it < 0) 0 else it + 1 }
                        if (prefixInd <= 0) return@forEach
                        val nameNoPrefix = file.substring(prefixInd, file.length)
                        val nameNoSuffix = nameNoPrefix.indexOf(".carpbackup").let {
                            if (it > 0) nameNoPrefix.substring(0, it) else return@forEach
                        }
                        val date = nameNoSuffix.replace("autobackup", "").toLongOrNull() ?: return@forEach
                        DbBackup(
                            date,
                            file.contains("autobackup"),
                            dir.uri(),
                            file,
                            dir.length()
                        ).let { foundFiles.add(it) }
                    }
                } catch (e: Exception) {
                    com.bumptech.glide.d_2.o()
                }
                if (foundFiles.size > 1) foundFiles.sortWith(BackupComparator(1))
            } else {
                try {
                    val filesDir = ErrorLogger2.create().let { exportDirRaw ->
                        exportDirRaw.directoryOf(
                            Environment.DIRECTORY_DOCUMENTS
                        )
                    }
                    val exportDir = File(filesDir + File.separator + "mimezaDatabase")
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
                    if (foundFiles.size > 1) foundFiles.sortWith(BackupComparator(2))
                } catch (e: Exception) {
                    com.bumptech.glide.d_2.o()
                }
            }
            return foundFiles
        }

        @JvmStatic
        @JvmName("findBackupImageUri")
        fun findBackupImageUri(name: String): Uri? {
            var fileUri: Uri? = null
            if (Build.VERSION.SDK_INT >= 29) {
                ServiceLocator.getInstance()
                val imgPath = Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH"))
                H_2.v().contentResolver.takePersistableUriPermission(
                    imgPath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                ChartValueSelectListener.fromTreeUri(
                    H_2.v(),
                    imgPath
                )
                    .findFile("mimezaPictures")?.findFile(name)?.let {
                        fileUri = it.uri()
                    }
            } else {
                try {
                    ErrorLogger2.create().let { exportDirRaw ->
                        File(
                            exportDirRaw.directoryOf(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + "mimezaPictures",
                            name
                        ).let {
                            if (it.exists()) fileUri = Uri.fromFile(
                                it
                            )
                        }
                    }
                } catch (e: Exception) {
                    com.bumptech.glide.d_2.o()
                }
            }
            return fileUri
        }

        @JvmStatic
        @JvmName("toLowerOrEmpty")
        fun String?.toLowerOrEmpty(): String =
            this?.lowercase(Locale.ENGLISH) ?: ""

        @JvmStatic
        @JvmName("normalizeKey")
        fun String?.normalizeKey(): String = toLowerOrEmpty().trim { it <= ' ' }

        @JvmStatic
        @JvmName("openUriStream")
        fun Context.openUriStream(uri: Uri): InputStream? {
            return try {
                contentResolver.openInputStream(uri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
