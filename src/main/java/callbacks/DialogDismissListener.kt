/*
 * The pressed button's index is ignored, so every button wired to this listener acts alike.
 */
package callbacks

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog; [kind] tells the call sites apart.
 */
class DialogDismissListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
