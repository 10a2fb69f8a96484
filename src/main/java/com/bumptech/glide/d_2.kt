package com.bumptech.glide

import java.net.InetAddress
import java.nio.ByteBuffer

/**
 * Helpers that the app's code reaches under this name.
 */
object d_2 {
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

    /** The IPv4 address packed big-endian into the int (first byte in the highest bits). */
    @JvmStatic
    fun N(address: Int): InetAddress = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(address).array())
}
