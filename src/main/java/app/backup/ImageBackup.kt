/*
 * Holds one backup image's content Uri, file name and size.
 */
package app.backup

import android.net.Uri

data class ImageBackup(val uri: Uri, val fileName: String, val size: Long)
