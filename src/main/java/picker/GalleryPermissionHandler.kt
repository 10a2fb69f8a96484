package picker

import access.PermissionResultCallback
import app.popup.listener.ActionDispatcher
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity

/** Opens the single-picture picker of the diary (ActionDispatcher type 1) once reading pictures is allowed. */
class GalleryPermissionHandler(private val activity: BehaviorDiaryActivity, private val kind: Int) : PermissionResultCallback {
    override fun onResult(granted: Boolean) {
        if (granted) ActionDispatcher(activity, kind).onSwitchChanged(true)
    }
}
