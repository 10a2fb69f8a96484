/*
 * Finds a descendant view by id, for code that binds views by hand.
 */
package app.views

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewLookup {
    /** The child of [view] with [id], or null. */
    @JvmStatic
    fun findView(id: Int, view: View): View? = ViewBindings.findChildViewById<View>(view, id)
}
