/*
 * Two process-level checks: one looks up the Xposed bridge class and flips its disableHooks flag
 * by reflection, and the other compares two SHA-1 strings that SignCheck produces for the app.
 */
package app.backup

import com.mimeza.carptree.App
import com.mimeza.carptree.business.util.SignCheck

/** The integrity checks the diary screen runs at random (BehaviorDiaryActivity.bindViews). */
object TextHelpers {
    /** Switches off Xposed hooks when the Xposed bridge is loaded in this process; without it nothing happens. */
    @JvmStatic
    fun disableXposedHooks() {
        val bridge = try {
            // Passing false loads the class without running its static initialisers; a missing
            // class ends the method quietly.
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader())
        } catch (e: ClassNotFoundException) {
            return
        }
        val field = bridge.getDeclaredField("disableHooks")
        field.isAccessible = true
        field.setBoolean(null, true)
    }

    /** True when the app is signed with the certificate SignCheck expects. */
    @JvmStatic
    fun isSignatureValid(): Boolean {
        val check = SignCheck(App.instance)
        return check.expectedSha1 == check.certificateSha1
    }
}
