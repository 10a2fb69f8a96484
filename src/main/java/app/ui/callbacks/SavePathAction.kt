package app.ui.callbacks

import android.content.ContentResolver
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
        // Flag 3 combines read (1) and write (2) URI grants, and persisting them keeps access to
        // the folder after the app restarts.
        contentResolver.takePersistableUriPermission(uri, 3)
        ServiceLocator.getInstance()
        PreferenceStore.editor.putString("FILE_SAVE_PATH", path)
        PreferenceStore.editor.commit()
        // The second callback of checkFileSavePath runs once a folder is saved.
        callback.onDenied?.invoke()
    }
}
