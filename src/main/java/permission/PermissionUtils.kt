package permission

import android.Manifest
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.transition.H_2
import com.mimeza.carptree.R

/**
 * Runtime permission requests by group. Group 1: writing pictures to the shared gallery (needed
 * up to Android 9 only).
 */
object PermissionUtils {
    /** Why the storage permission is asked for. */
    @JvmStatic
    val rationale: String
        get() = H_2.v().getString(R.string.permission_storage_rationale)

    @JvmStatic
    fun getPermissions(group: Int): Array<String> = when (group) {
        1 -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) else emptyArray()
        else -> emptyArray()
    }

    /**
     * Shows [rationale], then asks for the group's permissions; [callback] gets true when all were
     * granted, false when the user declines or denies.
     */
    @JvmStatic
    fun requestPermissions(activity: FragmentActivity, group: Int, callback: PermissionCallback, rationale: String) {
        val permissions = getPermissions(group)
        if (permissions.isEmpty()) {
            callback.onPermissionResult(true)
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(rationale)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val fragment = RequestFragment()
                fragment.permissions = permissions
                fragment.callback = callback
                activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request")
                    .commitAllowingStateLoss()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onPermissionResult(false) }
            .show()
    }

    /** A view-less fragment that asks once and removes itself. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: PermissionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            callback?.onPermissionResult(result.isNotEmpty() && result.values.all { it })
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onStart() {
            super.onStart()
            if (permissions.isNotEmpty()) {
                val asked = permissions
                permissions = emptyArray()
                launcher.launch(asked)
            }
        }
    }
}
