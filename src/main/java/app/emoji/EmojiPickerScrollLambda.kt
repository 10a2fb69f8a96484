package app.emoji

import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.launch

/** Scrolls the grid to the given group. */
internal class EmojiPickerScrollLambda(
    private val view: EmojiPickerView,
    private val manager: GridLayoutManager
) :
    (Int) -> Unit {
    override fun invoke(groupIndex: Int) {
        // Position of the group within [view.i].
        val listIndex = view.i.positionOfGroup(groupIndex)
        // Launch b() when the target is the start of the recent item group
        if (listIndex == view.i.rangeOf(view.h).first) {
            view.d.launch {
                view.b()
            }
        }
        // Offset 0 puts the group's first item flush with the top edge; the view is then
        // invalidated so it redraws.
        manager.scrollToPositionWithOffset(listIndex, 0)
        view.invalidate()
    }
}
