/*
 * Stateless helpers: one builds a centered StaticLayout over the whole of a Spanned at a given
 * width, and the other copies one layer's gravity, size and insets between two LayerDrawables. The
 * object is private, so only code in this file can call it.
 */
package app.emoji

import android.graphics.drawable.LayerDrawable
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint

private object EmojiLayoutUtils {
    /**
     * Creates a center aligned [StaticLayout] without padding.
     */
    fun createStaticLayout(spanned: Spanned, textPaint: TextPaint, width: Int): StaticLayout {
        val layoutBuilder =
            StaticLayout.Builder.obtain(spanned, 0, spanned.length, textPaint, width)
        layoutBuilder.setAlignment(Layout.Alignment.ALIGN_CENTER)
        // Zero extra spacing with a multiplier of 1 keeps every line at the font's natural height.
        layoutBuilder.setLineSpacing(0.0f, 1.0f)
        layoutBuilder.setIncludePad(false)
        return layoutBuilder.build()
    }

    /** Copies layer properties from a LayerDrawable to another. */
    fun copyLayerProperties(from: LayerDrawable, to: LayerDrawable, index: Int) {
        // Both drawables need a layer at index; only the placement is copied, never the layer's
        // drawable.
        to.setLayerGravity(index, from.getLayerGravity(index))
        to.setLayerWidth(index, from.getLayerWidth(index))
        to.setLayerHeight(index, from.getLayerHeight(index))
        to.setLayerInsetLeft(index, from.getLayerInsetLeft(index))
        to.setLayerInsetRight(index, from.getLayerInsetRight(index))
        to.setLayerInsetTop(index, from.getLayerInsetTop(index))
        to.setLayerInsetBottom(index, from.getLayerInsetBottom(index))
        to.setLayerInsetStart(index, from.getLayerInsetStart(index))
        to.setLayerInsetEnd(index, from.getLayerInsetEnd(index))
    }
}
