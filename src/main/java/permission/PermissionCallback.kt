package permission

/** Receives whether the permissions asked for through PermissionUtils were all granted. */
interface PermissionCallback {
    fun onResult(granted: Boolean)
}
