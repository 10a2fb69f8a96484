// Stand-in for Aztec (org.wordpress.aztec, not served here): a button a plugin adds to the toolbar.
package org.wordpress.aztec.plugins

import android.view.ViewGroup
import org.wordpress.aztec.toolbar.IToolbarAction

/** The toolbar inflates the button into its row and calls [toggle] when the view with [IToolbarAction.buttonId] is tapped. */
interface IToolbarButton : IAztecPlugin {
    val action: IToolbarAction
    fun toggle()
    fun inflateButton(parent: ViewGroup)
}
