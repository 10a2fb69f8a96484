/*
 * Implementers receive one boolean for each request outcome.
 */
package app.permission

/**
 * Told whether the storage permission needed for backups was granted.
 */
interface PermissionCallback {
    fun onBackupPermissionResult(granted: Boolean)
}
