package app.picker

/** Receives the outcome of a runtime permission request. */
interface PermissionListener {
    fun onPermissionResult(granted: Boolean)
}
