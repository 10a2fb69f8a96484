/*
 * Returns either Unit after a side effect or a view from the backup-and-restore screen, depending
 * on the type fixed at construction, so each caller must know which kind of result its type
 * yields. Types 0 and 1 act and return Unit, while types 2 to 5 and the fallback return views that
 * may be null.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.google.android.material.appbar.MaterialToolbar
import com.hjq.toast.Toaster

/**
 * Backup/restore screen actions and view lookups, selected by type.
 */
class BackupViewLookup(
    val activity: BackupAndRestoreActivity,
    val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val string = activity.getString(R.string.toast_backup_restored)
                // Skipping an empty string keeps a blank toast from appearing.
                if (string.isNotEmpty()) {
                    Toaster.showLong(string)
                }
                Unit
            }
            1 -> {
                activity.refreshSavePath()
                Unit
            }
            2 -> activity.findViewById<LinearLayout>(R.id.layout_backup)
            3 -> activity.findViewById<LinearLayout>(R.id.layout_restore)
            4 -> activity.findViewById<LinearLayout>(R.id.layout_transfer)
            5 -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
            else -> activity.findViewById<TextView>(R.id.tv_save_path)
        }
    }
}
