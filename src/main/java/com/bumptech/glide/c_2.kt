package com.bumptech.glide

import androidx.appcompat.app.AlertDialog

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
}
