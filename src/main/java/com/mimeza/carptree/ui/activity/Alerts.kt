/*
 * Builds and shows the dialog in one call. The single button has a null listener, so pressing it
 * only closes the dialog and runs nothing else.
 */
package com.mimeza.carptree.ui.activity

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.R

/**
 * An information dialog with a title, a message and one button that closes it.
 */
fun showAlert(context: Context, titleId: Int, message: String) {
    AlertDialog.Builder(context)
        .setTitle(titleId)
        .setMessage(message)
        .setPositiveButton(R.string.known, null)
        .show()
}
