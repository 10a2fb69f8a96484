/*
 * Receives the outcome of a permission request: denied or granted.
 */
package permissions;

public interface PermissionCallback {
    void onDenied();

    void onGranted();
}
