/*
 * Builds a ProgressInfo from the stored text and visibility on each run call, then passes it to
 * the connection's progress object.
 */
package app.socket

import progress.ProgressInfo

class ProgressTextCoroutine(
    val connection: BackupStream,
    val progressText: String,
    private val visible: Boolean
) {

    fun run() {
        val progressInfo = ProgressInfo()
        progressInfo.text = progressText
        progressInfo.visible = visible
        connection.progress.i(progressInfo)
    }
}
