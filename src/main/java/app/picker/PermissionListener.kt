package app.picker

/** Receives the outcome of a runtime permission request: the same type as permission.PermissionCallback. */
typealias PermissionListener = permission.PermissionCallback
