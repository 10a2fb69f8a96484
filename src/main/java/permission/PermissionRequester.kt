package permission

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.widget.OnSwitchChangedListener
import com.mimeza.carptree.App
import com.mimeza.carptree.R

/**
 * Runtime permission groups and their request. Group 1 (also asked for as 3) is storage, which from
 * Android 10 on goes through the chosen save folder or MediaStore instead, so it then holds no
 * permission; group 4 is the camera and reading the gallery's pictures, asked for both by the
 * picture pickers and by the code scanner; group 5 is the calendar (read and write), used by
 * behaviour reminders.
 */
object PermissionRequester {
    /** Why the calendar is needed, shown before the system request. */
    @JvmStatic
    val rationale: String
        get() = App.instance.getString(R.string.calendar_permission_rationale)

    /** Why storage access is asked for, for backups. */
    @JvmStatic
    val backupStorageReason: String
        get() = App.instance.getString(R.string.backup_storage_permission_reason)

    /** Why storage access is asked for, to save a picture before sharing it. */
    @JvmStatic
    val saveImageReason: String
        get() = App.instance.getString(R.string.permission_storage_rationale)

    /** Why the camera is asked for before scanning the sender's code. */
    @JvmStatic
    val receiveFileReason: String
        get() = App.instance.getString(R.string.backup_camera_permission_reason)

    /** Why reading the pictures is asked for before one is picked. */
    @JvmStatic
    val pickImageReason: String
        get() = App.instance.getString(R.string.permission_gallery_rationale)

    @JvmStatic
    fun getPermissions(group: Int): Array<String> = when (group) {
        1, 3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyArray() else arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        4 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        5 -> arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        else -> emptyArray()
    }

    /**
     * Shows [reason], then asks for the group's permissions; [listener] gets true only when all
     * were granted, false when the user cancels or denies.
     */
    @JvmStatic
    fun request(activity: ComponentActivity, group: Int, listener: OnSwitchChangedListener, reason: String) =
        request(activity, group, PermissionCallback { listener.onSwitchChanged(it) }, reason)

    @JvmStatic
    fun request(activity: ComponentActivity, group: Int, listener: app.permission.PermissionCallback, reason: String) =
        request(activity, group, PermissionCallback { listener.onBackupPermissionResult(it) }, reason)

    @JvmStatic
    fun request(activity: ComponentActivity, group: Int, listener: PermissionCallback, reason: String) {
        AlertDialog.Builder(activity)
            .setMessage(reason)
            .setNegativeButton(R.string.cancel) { _, _ -> listener.onPermissionResult(false) }
            .setPositiveButton(R.string.confirm) { _, _ ->
                // Registered by key, so it may be done after onCreate; unregistered once answered.
                var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
                launcher = activity.activityResultRegistry.register(
                    "permission_group_$group",
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { result ->
                    launcher?.unregister()
                    listener.onPermissionResult(result.isNotEmpty() && result.values.all { it })
                }
                launcher.launch(getPermissions(group))
            }
            .show()
    }
}
