/*
 * Runs one of two home-screen actions when invoked. Type 0 shows the toast_backup_not_present text
 * as a long toast, skipping it when the string is empty, and any other type calls
 * refreshBackupState.
 */
package app.ui.callbacks

import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.HomeActivity
import com.hjq.toast.Toaster

class HomeStartupAction(
    val activity: HomeActivity,
    val type: Int
) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {
                val string = activity.getString(R.string.toast_backup_not_present)
                if (string.isNotEmpty()) {
                    Toaster.showLong(string)
                }
                return
            }
            else -> {
                activity.refreshBackupState()
                return
            }
        }
    }
}
