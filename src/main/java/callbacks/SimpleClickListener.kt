/*
 * Even with an empty body, the view counts as having a click listener, so it becomes clickable and
 * consumes the tap; kind is only kept as a field.
 */
package callbacks

import android.view.View

/**
 * Click handler that does nothing beyond taking the click (a Snackbar action closes its Snackbar
 * by itself; kind 1 keeps clicks on a row from reaching the views behind it).
 */
class SimpleClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
