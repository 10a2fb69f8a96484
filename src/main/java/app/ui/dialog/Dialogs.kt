/*
 * Builds dialogs from layouts and returns them for callers to show.
 */
package app.ui.dialog

/**
 * Dialog helpers of the app's code.
 */
object Dialogs {
    /**
     * Builds the emoji picker dialog; each picked emoji is appended to the content text of the
     * activity that [host] wraps. The caller shows it.
     */
    @JvmStatic
    fun createEmojiPicker(activity: android.app.Activity, host: app.text.ContentWrapper): app.ui.dialog.EmojiPickerDialog? {
        val dialog = app.ui.dialog.EmojiPickerDialog(activity)
        // host is set before setupDialog runs, so it is already in place when the view is wired
        // in.
        dialog.host = host
        // The layout is inflated with a null root and not attached. The view and the flag true
        // then go to BaseDialog.setupDialog.
        val view = android.view.LayoutInflater.from(activity).inflate(com.mimeza.carptree.R.layout.dialog_emoji_picker, null, false)
        app.ui.dialog.BaseDialog.setupDialog(dialog, view, true)
        return dialog
    }
}
