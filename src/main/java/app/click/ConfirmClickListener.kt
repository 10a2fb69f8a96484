/*
 * Runs the action first and dismisses afterwards, so if the action throws, the dialog stays open.
 */
package app.click

import android.app.Dialog
import android.view.View

/**
 * Confirm button of a dialog: runs the action, then dismisses the dialog.
 */
class ConfirmClickListener(
    private val dialog: Dialog,
    private val action: () -> Unit,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        action()
        dialog.dismiss()
    }
}
