package app.ui.callbacks

import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.HomeActivity
import com.hjq.toast.Toaster

class HomeStartupAction(
    val activity: HomeActivity,
    val type: Int
) : () -> Any? {

    /**
     * Type 0 toasts that no backup is present, skipping an empty string. Any other value refreshes
     * the backup state.
     */
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val string = activity.getString(R.string.toast_backup_not_present)
                if (string.isNotEmpty()) {
                    Toaster.showLong(string)
                }
                return Unit
            }
            else -> {
                activity.refreshBackupState()
                return Unit
            }
        }
    }
}
