package app.permission

/** Receives whether the requested runtime permissions were all granted. */
interface PermissionCallback {
    fun onBackupPermissionResult(granted: Boolean)
}
