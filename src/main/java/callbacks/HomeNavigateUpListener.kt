/*
 * The listener keeps no state and gives the same false answer on every call, whatever screen is
 * shown.
 */
package callbacks

import androidx.navigation.ui.AppBarConfiguration

/**
 * Fallback for Up when the nav controller cannot navigate up: nothing more to do, so Up is not
 * handled.
 */
class HomeNavigateUpListener : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean = false
}
