/*
 * Holds one stored backup as listed for restore and pruning: its time, whether it was automatic,
 * its Uri, its file name and its size.
 */
package app.background

import android.net.Uri

data class DbBackup(
    @JvmField
    val timeMillis: Long,
    @JvmField
    val isAutoBackup: Boolean,
    @JvmField
    val uri: Uri,
    @JvmField
    val fileName: String,
    @JvmField
    val size: Long,
) {
    override fun toString(): String =
        "DbBackup(time=$timeMillis, isAutoBackup=$isAutoBackup, uri=$uri, fileName=$fileName, size=$size)"
}
