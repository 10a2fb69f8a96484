/*
 * Each entry pairs a toolbar button ID with its drawable; GALLERY is the only entry.
 */
package app.editor

import com.mimeza.carptree.R
import org.wordpress.aztec.toolbar.IToolbarAction

/** The media buttons of the diary toolbar. */
enum class MediaToolbarAction(override val buttonId: Int, val buttonDrawableRes: Int) : IToolbarAction {
    GALLERY(R.id.media_bar_button_gallery, R.drawable.media_bar_button_gallery)
}
