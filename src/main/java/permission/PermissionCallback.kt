package permission

/**
 * Told whether a requested permission group was granted.
 */
fun interface PermissionCallback {
    fun onPermissionResult(granted: Boolean)
}
