package permission

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import app.widget.OnSwitchChangedListener
import com.mimeza.carptree.App
import com.mimeza.carptree.R

/**
 * Runtime permission groups and their request. Group 5 is the calendar (read and write), used by
 * behaviour reminders.
 */
object PermissionRequester {
    /** Why the calendar is needed, shown before the system request. */
    @JvmStatic
    val rationale: String
        get() = App.instance.getString(R.string.calendar_permission_rationale)

    @JvmStatic
    fun getPermissions(group: Int): Array<String> = when (group) {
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
