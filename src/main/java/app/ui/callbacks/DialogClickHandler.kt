/*
 * Reacts to a dialog button press by type, whichever button was pressed. Type 0 only writes the
 * BACKUP_PERMISSION_REQUESTED_BELOW_ANDROID9 flag. Type 1 writes the same flag and then either
 * reports a grant at once or asks for permission group 3, with a HomeNavigationListener as the
 * result callback. Any other type closes the dialog and scrolls the VIP screen to its title.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import util.PermissionChecker
import permission.PermissionRequester
import app.schedule.PreferenceStore
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.OpenVipActivity

class DialogClickHandler(
    val activity: BaseActivity,
    val type: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                PreferenceStore.writeBoolean(
                    "BACKUP_PERMISSION_REQUESTED_BELOW_ANDROID9",
                    true
                )
            }

            1 -> {
                // Type 1 requires a HomeActivity and the fallback requires an OpenVipActivity; any
                // other activity causes a ClassCastException.
                val activity = activity as HomeActivity
                PreferenceStore.writeBoolean(
                    "BACKUP_PERMISSION_REQUESTED_BELOW_ANDROID9",
                    true
                )
                val listener = HomeNavigationListener(activity)
                val permission = PermissionRequester.backupStorageReason
                if (PermissionChecker.hasPermissions(
                        activity,
                        PermissionRequester.getPermissions(3)
                    )
                ) {
                    // When the permissions are already held, the callback is called directly with
                    // true, so the same path runs whether permission was granted earlier or just
                    // now.
                    listener.onBackupPermissionResult(true)
                } else {
                    PermissionRequester.request(
                        activity,
                        3,
                        listener,
                        permission
                    )
                }
            }

            else -> {
                activity as OpenVipActivity
                dialog!!.dismiss()
                val scrollView = activity.vipHeader.value as NestedScrollView
                val top = (activity.vipTitle.value as TextView?)!!.top
                // Scrolls by the distance to the target. For example, scrollY 300 and a title top
                // of 900 scroll down by 600, while scrollX returns to 0.
                scrollView.smoothScrollBy(
                    0 - scrollView.scrollX,
                    top - scrollView.scrollY
                )
            }
        }
    }


}
