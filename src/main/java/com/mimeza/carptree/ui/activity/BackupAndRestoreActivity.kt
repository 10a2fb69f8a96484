/*
 * Screen for backup and restore settings. bindViews first makes sure storage permissions are held
 * and requests them with a reason when they are missing. It then gives the backup, restore and
 * auto-backup rows BackupRestoreClickListener instances, told apart by an integer, and shows the
 * current save folder. The folder is the FILE_SAVE_PATH preference, a tree URI string whose
 * display name is read through DocumentFile. PreferenceStore is read only after
 * ServiceLocator.ensureReady, which both the init block and refreshSavePath call.
 */
package com.mimeza.carptree.ui.activity

import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import util.PermissionChecker
import permission.PermissionRequester
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import androidx.documentfile.provider.DocumentFile
import app.text.ContentWrapper
import app.ui.callbacks.BackupRestoreClickListener
import app.ui.callbacks.BackupViewLookup
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

class BackupAndRestoreActivity : BaseActivity(1) {

    override fun getLayoutId() = R.layout.a_backup_restore

    init {
        ServiceLocator.ensureReady()
    }

    /**
     * The lookup object is invoked and its result cast, so a view of another type throws
     * ClassCastException on first access, not at construction.
     */
    private val backupRow: LinearLayout by lazy { BackupViewLookup(this, 2)() as LinearLayout }

    private val restoreRow: LinearLayout by lazy { BackupViewLookup(this, 3)() as LinearLayout }

    private val autoBackupRow: LinearLayout by lazy { BackupViewLookup(this, 4)() as LinearLayout }

    private val encryptedBackupRow: View by lazy { BackupViewLookup(this, 5)() as View }

    private val savePathText: TextView by lazy { BackupViewLookup(this, 6)() as TextView }

    override val pageTitle: String
        get() = getString(R.string.backup_restore_text_path)

    override fun loadData() {
    }

    override fun bindViews() {
        val permissionGuard = ContentWrapper(this, 11)
        val permission = PermissionRequester.backupStorageReason
        // When the permissions are already granted, the guard's callback is invoked directly with
        // true, so the granted path runs the same way whether or not a request was needed.
        if (PermissionChecker.hasPermissions(this, PermissionRequester.getPermissions(1))) {
            permissionGuard.onPermissionResult(true)
        } else {
            PermissionRequester.request(this, 1, permissionGuard, permission)
        }

        backupRow.setOnClickListener(BackupRestoreClickListener(this, 0))
        restoreRow.setOnClickListener(BackupRestoreClickListener(this, 1))
        // Runs during bindViews so the label is already filled when the page opens.
        refreshSavePath()
        autoBackupRow.setOnClickListener(BackupRestoreClickListener(this, 2))
    }

    /**
     * Asks for the save folder when none is set (Android 10 and above); see checkFileSavePath.
     */
    fun showActions(onGranted: () -> Any?, onDenied: () -> Any?) {
        checkFileSavePath({ onGranted() }, { onDenied() })
    }

    /**
     * Public, so the label can be refreshed after the stored folder changes. With no stored path,
     * the format argument is an empty string.
     */
    fun refreshSavePath() {
        ServiceLocator.ensureReady()
        val path = PreferenceStore.preferences.getString("FILE_SAVE_PATH", "")!!
        // The label is empty in three cases: no saved path, a DocumentFile with no name, or an
        // exception thrown while resolving a stored string that is not a usable tree URI.
        val label = if (path.length > 0) {
            try {
                DocumentFile.fromTreeUri(this, Uri.parse(path))?.name.orEmpty()
            } catch (ignored: Exception) {
                ""
            }
        } else {
            ""
        }
        savePathText.text = getString(R.string.backup_restore_text_path_1, label)
    }
}
