/*
 * Gives items whose category ordinal is 0 or 1 the full emojiGridColumns span so they fill a row,
 * and every other item a single cell.
 */
package app.emoji

import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.recyclerview.widget.GridLayoutManager
import types.ItemTypes

/**
 * Lookup logic for RecyclerView positions to span sizes.
 */
internal class EmojiSpanSizeLookup(private val view: EmojiPickerView) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (ItemTypes.ordinal(view.i.itemAt(position).category)) {
            0, 1 -> view.emojiGridColumns
            else -> 1
        }
    }
}
