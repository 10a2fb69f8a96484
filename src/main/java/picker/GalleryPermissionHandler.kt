/*
 * Passes a permission answer on to the diary's picker: onPermissionResult forwards to onResult,
 * which acts only when permission was granted.
 */
package picker

import app.popup.listener.ActionDispatcher
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import permission.PermissionCallback

/** Opens the single-picture picker of the diary (ActionDispatcher type 1) once reading pictures is allowed. */
class GalleryPermissionHandler(private val activity: BehaviorDiaryActivity, private val kind: Int) : PermissionCallback {
    fun onResult(granted: Boolean) {
        // A denial does nothing. Each grant builds a new ActionDispatcher for this activity and
        // kind.
        if (granted) ActionDispatcher(activity, kind).onSwitchChanged(true)
    }

    override fun onPermissionResult(granted: Boolean) = onResult(granted)
}
