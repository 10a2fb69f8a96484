/*
 * Handles the two buttons of the launcher's privacy dialog: kind 0 records agreement, starts the
 * SDKs and enters the app, in that order, and any other kind closes the launcher.
 */
package app.ui.callbacks

import android.content.DialogInterface
import app.schedule.PreferenceStore
import com.mimeza.carptree.ui.activity.LauncherActivity
import com.mimeza.carptree.App

internal class LauncherDialogClickListener(private val activity: LauncherActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
                App.instance.initSdks()
                activity.enterApp()
            }
            else -> activity.finish()
        }
    }
}
