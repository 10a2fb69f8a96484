/*
 * Handles long presses in one of two ways, chosen by kind. For kind 0, owner is an EmojiPickerHost
 * and second is a Context: the listener inflates the variant grid, hands it to an
 * EmojiPopupHelper, places a non-focusable popup just above the host's anchor, shows it and
 * consumes the press. Any other kind treats owner as an EmojiAdapterOwner and second as an
 * EmojiViewHolder, then returns false so the press falls through.
 */
package app.emoji

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.Toast
import adapter.EmojiAdapterOwner
import androidx.emoji2.emojipicker.R
import kotlin.math.roundToInt
import viewholder.EmojiViewHolder

internal class EmojiLongClickListener(
    private val owner: Any,
    private val second: Any,
    private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        when(kind){
            0 -> {
                val helper = EmojiPopupHelper(second as Context, owner as EmojiPickerHost)
                val popupView = owner.inflater
                    .inflate(R.layout.variant_popup, null /* root */, false /* attach */)
                val content = popupView.findViewById<GridLayout>(R.id.variant_picker_container_view)
                val popup = PopupWindow(
                    content,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                )
                helper.attach(popup, content)
                // Determine where to position the popup
                val location = IntArray(2)
                owner.anchor.getLocationInWindow(location)

                // Centers a popup that is columnCount anchor-widths wide on the anchor; for
                // example, an anchor at x=100 with width 40 and 3 columns gives 120 - 60 = 60.
                val x = (location[0] + owner.anchor.width / 2f) -
                        content.columnCount * owner.anchor.width / 2f
                // Lifts the popup by rowCount anchor heights plus the grid's vertical padding so
                // its bottom meets the anchor's top.
                val y = location[1] -
                        (owner.anchor.height * content.rowCount + content.paddingBottom + content.paddingTop)
                popup.setBackgroundDrawable(second.getDrawable(R.drawable.emoji_variant_background))
                popup.isOutsideTouchable = true
                popup.isTouchable = true
                popup.animationStyle = R.style.Emoji_Animation_Variant
                popup.elevation =
                    owner.anchor.context.resources
                        .getDimensionPixelSize(R.dimen.emoji_picker_popup_elevation).toFloat()

                // showAtLocation throws BadTokenException when the window token cannot host a
                // popup, for example inside another popup, so a toast reports it instead of
                // crashing.
                try {
                    popup.showAtLocation(owner.anchor, 0, x.roundToInt(), y)
                } catch (e: WindowManager.BadTokenException) {
                    Toast.makeText(
                        second,
                        "Don't use EmojiPickerView inside a Popup",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                return true
            }
            else -> {
                val mItem = owner as EmojiAdapterOwner
                val viewHolder = second as EmojiViewHolder

                if (mItem.listener != null) {
                    viewHolder.adapterPosition
                    mItem.items.size
                }

                return false
            }
        }



    }
}
