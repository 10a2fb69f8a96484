package app.ui.callbacks

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class SavePathAction(
    val contentResolver: ContentResolver,
    val uri: Uri,
    val path: String,
    val callback: BaseActivity
) : () -> Unit {
    override fun invoke() {
        // Persisting the read and write URI grants keeps access to the folder after the app
        // restarts.
        contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        ServiceLocator.getInstance()
        PreferenceStore.editor.putString("FILE_SAVE_PATH", path)
        PreferenceStore.editor.commit()
        // The second callback of checkFileSavePath runs once a folder is saved.
        callback.onDenied?.invoke()
    }
}
