package app.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.mimeza.carptree.App
import com.mimeza.carptree.R

/**
 * Runtime permission groups by kind (3 = storage for backups below Android 10) and their request.
 */
object PermissionRequests {
    /** Text shown when the user refuses the storage permission. */
    val permissionName: String
        get() = App.instance.getString(R.string.permission_backup_storage_rationale)

    fun permissionsFor(kind: Int): Array<String> = when (kind) {
        3 -> arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        else -> throw IllegalArgumentException("Unknown permission group $kind")
    }

    /**
     * Asks for the group's permissions through a headless fragment; the callback receives whether
     * all of them were granted. A refusal also shows [rationale].
     */
    fun requestPermission(
        activity: FragmentActivity,
        kind: Int,
        callback: PermissionCallback,
        rationale: String
    ) {
        val fragment = PermissionRequestFragment()
        fragment.permissions = permissionsFor(kind)
        fragment.callback = callback
        fragment.rationale = rationale
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, PermissionRequestFragment.TAG)
            .commitAllowingStateLoss()
    }
}
