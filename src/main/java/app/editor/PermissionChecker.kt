package app.editor

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Tells whether runtime permissions are held. */
object PermissionChecker {
    /** True when every one of the permissions is granted (also for none). */
    @JvmStatic
    fun hasPermission(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
