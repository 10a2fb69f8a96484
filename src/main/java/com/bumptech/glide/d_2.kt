package com.bumptech.glide

/**
 * No-op markers that the app's code calls where an error is ignored.
 */
object d_2 {
    @JvmStatic
    fun o() {
    }

    @JvmStatic
    fun O() {
    }

    @JvmStatic
    fun z() {
    }

    /**
     * Builds the emoji picker dialog; each picked emoji is appended to the content text of the
     * activity that [host] wraps. The caller shows it.
     */
    @JvmStatic
    fun h(activity: android.app.Activity, host: app.text.ContentWrapper): app.ui.dialog.EmojiPickerDialog? {
        val dialog = app.ui.dialog.EmojiPickerDialog(activity)
        dialog.host = host
        val view = android.view.LayoutInflater.from(activity).inflate(com.mimeza.carptree.R.layout.dialog_emoji_picker, null, false)
        app.ui.dialog.BaseDialog.setupDialog(dialog, view, true)
        return dialog
    }
}
