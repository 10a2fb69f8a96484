package com.bumptech.glide

import androidx.appcompat.app.AlertDialog

/**
 * Dialog helpers that the app's code reaches under this name.
 */
object c_2 {
    /** Shows the dialog that the builder makes. */
    @JvmStatic
    fun V(builder: AlertDialog.Builder): AlertDialog = builder.show()
}
