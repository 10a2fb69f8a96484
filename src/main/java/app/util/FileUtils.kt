/*
 * Static helpers that copy content from a Uri into a file and remove directory trees.
 */
package app.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * File helpers of the app's code.
 */
object FileUtils {
    /** Copies what the uri holds into the file at path (replacing it). */
    @JvmStatic
    @Throws(IOException::class)
    fun copyUriToFile(context: Context, uri: Uri, path: String) {
        // openInputStream may return null, and that case becomes an IOException naming the uri.
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        // use closes both streams even if the copy fails midway. FileOutputStream empties an
        // existing file before writing.
        input.use { FileOutputStream(path).use { out -> it.copyTo(out) } }
    }

    /** Deletes the directory at path with everything in it. */
    @JvmStatic
    fun deleteDirectory(path: String) {
        // The Boolean result of deleteRecursively is not returned. A path that does not exist
        // leaves nothing to delete.
        File(path).deleteRecursively()
    }
}
