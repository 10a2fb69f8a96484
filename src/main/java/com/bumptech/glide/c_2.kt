package com.bumptech.glide

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Dialog helpers that the app's code reaches under this name.
 */
object c_2 {
    /** Shows the dialog that the builder makes. */
    @JvmStatic
    fun V(builder: AlertDialog.Builder): AlertDialog = builder.show()

    /**
     * Marks [view] with a small red "new" dot at its top-right corner, half [sizeDp] dp wide, drawn in
     * the view's overlay (e_2.b0 removes it).
     */
    @JvmStatic
    fun U(view: android.view.View, context: android.content.Context, sizeDp: Int) {
        val size = (sizeDp * context.resources.displayMetrics.density / 2).toInt()
        val dot = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(android.graphics.Color.RED)
        }
        val place = {
            dot.setBounds(view.width - size, 0, view.width, size)
            view.overlay.clear()
            view.overlay.add(dot)
        }
        if (view.width > 0) place() else view.post { place() }
    }

    /** Copies what the uri holds into the file at path (replacing it). */
    @JvmStatic
    @Throws(IOException::class)
    fun g(context: Context, uri: Uri, path: String) {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { FileOutputStream(path).use { out -> it.copyTo(out) } }
    }

    /** Deletes the directory at path with everything in it. */
    @JvmStatic
    fun m(path: String) {
        File(path).deleteRecursively()
    }
}
