package app.editor

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.transition.H_2
import app.picker.PermissionListener
import com.hjq.toast.Toaster
import com.mimeza.carptree.R

/**
 * Runtime permission groups and their request. Group 1 is storage, which from Android 10 on goes
 * through the chosen save folder instead, so it then holds no permission. Group 4 is the camera.
 */
object PermissionRequester {

    /** Why storage access is asked for, shown with the request. */
    @JvmStatic
    val permissionName: String
        get() = H_2.v().getString(R.string.backup_storage_permission_reason)

    /** Why the camera is asked for before scanning the sender's code. */
    @JvmStatic
    val receiveFileReason: String
        get() = H_2.v().getString(R.string.backup_camera_permission_reason)

    /** Group 1: storage; group 4: the camera, for scanning. */
    @JvmStatic
    fun permissionFor(group: Int): Array<String> = when (group) {
        1 -> if (Build.VERSION.SDK_INT >= 29) emptyArray() else arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        4 -> arrayOf(Manifest.permission.CAMERA)
        else -> emptyArray()
    }

    /** Shows the reason, asks for the group's permissions and tells the listener if all were granted. */
    @JvmStatic
    fun request(activity: ComponentActivity, group: Int, listener: PermissionListener, reason: String) {
        if (reason.isNotEmpty()) {
            Toaster.show(reason)
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission_group_$group", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            listener.onPermissionResult(result.values.all { it })
        }
        launcher.launch(permissionFor(group))
    }
}
