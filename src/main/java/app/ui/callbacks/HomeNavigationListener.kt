/*
 * Handles the home screen's bottom navigation and the backup permission result. The first time the
 * mine tab is selected, a stored flag records it and its badge is removed. Every selection first
 * tries to pop back to an existing destination with the item's id and navigates through
 * NavigationUI only when nothing was popped.
 */
package app.ui.callbacks

import android.view.MenuItem
import androidx.navigation.ui.NavigationUI
import app.permission.PermissionCallback
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.HomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeNavigationListener(
    private val activity: HomeActivity
) : BottomNavigationView.OnNavigationItemSelectedListener, PermissionCallback {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.navigation_mine) {
            ServiceLocator.getInstance()
            val hasViewed = PreferenceStore.readBoolean(
                "NEW_FEATURE_MINE_V29_VIEWED"
            )
            if (!hasViewed) {
                ServiceLocator.getInstance()
                PreferenceStore.writeBoolean("NEW_FEATURE_MINE_V29_VIEWED", true)
                activity.binding.bottomNavigation.removeBadge(R.id.navigation_mine)
            }
        }
        val controller = activity.navController!!
        // popBackStack with inclusive false keeps the target and returns true only if it was on
        // the back stack, so reselecting a tab returns to it instead of stacking a new copy.
        return controller.popBackStack(item.itemId, false) || NavigationUI.onNavDestinationSelected(
            item,
            activity.navController!!
        )
    }

    override fun onBackupPermissionResult(granted: Boolean) {
        // The stored flag limits the refresh to the first grant; later grants and any denial do
        // nothing.
        if (granted && !PreferenceStore.preferences.getBoolean("BACKUP_RESTORE_CHECKED_BELOW_ANDROID9", false)) {
            PreferenceStore.writeBoolean("BACKUP_RESTORE_CHECKED_BELOW_ANDROID9", true)
            activity.refreshBackupState()
        }
    }

}
