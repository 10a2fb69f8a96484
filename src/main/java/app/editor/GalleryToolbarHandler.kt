/*
 * Provides the Aztec toolbar's gallery media button: inflateButton adds its layout to the toolbar,
 * and toggling the button opens the media picker through the host activity. The picker opens only
 * once hostHolder is set; while it is null, toggling does nothing. Opening checks the gallery
 * permissions and either runs GalleryPermissionHandler at once or asks PermissionRequester to
 * request them with a rationale.
 */
package app.editor

import permission.PermissionRequester

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity

import host.HostHolder

import com.mimeza.carptree.R
import org.wordpress.aztec.toolbar.AztecToolbar

import picker.GalleryPermissionHandler

import org.wordpress.aztec.plugins.IMediaToolbarButton

import util.PermissionChecker

class GalleryToolbarHandler(val toolbar: AztecToolbar) :
    IMediaToolbarButton {
    val context : Context = toolbar.context
    var hostHolder : HostHolder? = null
    val defaultSource = MediaToolbarAction.GALLERY
    override val action get() = defaultSource

    override fun toggle() = openMediaPicker()

    override fun inflateButton(parent: ViewGroup) {
        LayoutInflater.from(context).inflate(R.layout.media_button_gallery, parent)
    }

    fun openMediaPicker() {
        hostHolder?.apply {
            this@GalleryToolbarHandler.toolbar.findViewById<View>(defaultSource.buttonId)
            // Throws ClassCastException if the host's owner is not a BehaviorDiaryActivity.
            val activity = owner as BehaviorDiaryActivity
            ServiceLocator.get()
            PreferenceStore.read("USER_IS_FOREVER_VIP")
            // The same handler gets the result whether the permissions are already held or have to
            // be requested.
            val handler = GalleryPermissionHandler(activity, 1)
            val rationale = PermissionRequester.pickImageReason
            // Runs the handler right away when the permissions are held, otherwise requests them first.
            if (PermissionChecker.hasPermissions(activity, PermissionRequester.getPermissions(4))) {
                handler.onResult(true)
            } else {
                PermissionRequester.request(activity, 4, handler, rationale)
            }
        }
    }
}
