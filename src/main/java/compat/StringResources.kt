package compat

import com.mimeza.carptree.App

/**
 * String lookups through the application context.
 */
object StringResources {
    /** Permission kinds by index; the name prefixes the "<kind>_permission_has_checked" flag. */
    private val permissionKinds = arrayOf("camera", "location", "notification", "storage")

    /** [expression] names the caller's expression only; the string comes from the app's resources. */
    @JvmStatic
    fun getString(resId: Int, expression: String): String = App.instance.getString(resId)

    @JvmStatic
    fun permissionKind(index: Int): String = permissionKinds[index]
}
