/*
 * Both dialog buttons share this one listener, which tells them apart by view ID. Only the close
 * button's ID takes the dismiss path, and any other clicked view launches the folder picker.
 */
package app.common

import android.content.Intent
import android.view.View
import app.folder.FolderSelectClickListener
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

/**
 * Kind 3: the folder-select dialog of [BaseActivity.checkFileSavePath]. The close button dismisses
 * the dialog and runs the activity's no-folder callback (onGranted); the select button opens the
 * system folder picker through the activity's resultLauncher.
 */
class SelectionListener(val activity: BaseActivity, val kind: Int) : FolderSelectClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.imgViewClose) {
            activity.fileSaveDialog?.dismiss()
            activity.onGranted?.invoke()
        } else {
            // ACTION_OPEN_DOCUMENT_TREE asks the system picker for a directory tree rather than a
            // single file.
            activity.resultLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE))
        }
    }
}
