package access

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.toast.Toaster
import com.mimeza.carptree.R

/** Runtime permission groups and their request; group 4 is reading the pictures of the gallery. */
object PermissionRequests {
    /** Shown before the system dialog when Android says the user should be told why. */
    val rationale: (FragmentActivity) -> Unit = { Toaster.show(it.getString(R.string.permission_gallery_rationale)) }

    fun permissionsFor(group: Int): Array<String> = when (group) {
        4 -> if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES")
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        else -> emptyArray()
    }

    /** Asks for [group]'s permissions through a headless fragment, which hands the outcome to [callback]. */
    fun request(activity: FragmentActivity, group: Int, callback: PermissionResultCallback, rationale: (FragmentActivity) -> Unit) {
        val permissions = permissionsFor(group)
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) rationale(activity)
        val fragment = RequestFragment()
        fragment.callback = callback
        fragment.arguments = Bundle().apply { putStringArray("permissions", permissions) }
        activity.supportFragmentManager.beginTransaction().add(fragment, "permissions$group").commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var callback: PermissionResultCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            if (savedInstanceState == null) requestPermissions(requireArguments().getStringArray("permissions")!!, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            callback?.onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

/** Told whether the requested permissions were all granted. */
interface PermissionResultCallback {
    fun onResult(granted: Boolean)
}
