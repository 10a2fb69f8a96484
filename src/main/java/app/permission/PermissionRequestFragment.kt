package app.permission

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.hjq.toast.Toaster

/** Headless fragment that requests permissions once and hands the outcome to a [PermissionCallback]. */
class PermissionRequestFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var callback: PermissionCallback? = null
    var rationale: String = ""

    private val launcher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val granted = result.isNotEmpty() && result.values.all { it }
            if (!granted && rationale.isNotEmpty()) {
                Toaster.show(rationale)
            }
            callback?.onBackupPermissionResult(granted)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored by the system has lost its callback: it just goes away.
        if (callback == null || savedInstanceState != null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        launcher.launch(permissions)
    }

    companion object {
        const val TAG = "PermissionRequestFragment"
    }
}
