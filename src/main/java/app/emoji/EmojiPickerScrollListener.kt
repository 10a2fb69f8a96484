package app.emoji

import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/** Listen to scrolling on the recycler view. */
internal class EmojiPickerScrollListener(
    private val owner: EmojiPickerAdapter,
    private val emojiPickerView: EmojiPickerView,
    private val layoutManager: GridLayoutManager
) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { // Determine which group is shown at the top of the list
        val listModel: EmojiListModel = emojiPickerView.i
        // p is a position across all groups and is reduced by each group's size until it falls
        // inside one. E.g. with groups of 3 and 5, p = 4 selects group 1 at offset 1.
        var p = layoutManager.findFirstCompletelyVisibleItemPosition()

        // Determine which group is shown at the top
        val end = listModel.groups.size
        for (i in 0 until end) { // If p is within this group, we know the selected group
            if (p < listModel.groups[i].size()) {
                val selectedIndex: Int = owner.selectedIndex
                // Both the old and the new index are redrawn so that only one shows as selected.
                if (i != selectedIndex) { // Notify view about the change
                    owner.notifyItemChanged(selectedIndex)
                    owner.notifyItemChanged(i)
                    owner.selectedIndex = i
                }
                if (emojiPickerView.f_2) {
                    val range = emojiPickerView.i.rangeOf(emojiPickerView.h)
                    val first: Int = range.first
                    // Uses the first visible item, which may be partly shown, instead of the
                    // completely visible p.
                    val last = layoutManager.findFirstVisibleItemPosition()
                    // Launch b() when the first visible item lies outside the recent item group
                    if (first > last || last > range.last) {
                        emojiPickerView.d.launch {
                            emojiPickerView.b()
                        }
                    }
                }
                return
            }

            // Otherwise adjust p and move to the next group
            p -= listModel.groups[i].size()
        }
        // Reached only when p lies beyond the total size of all groups, or when there are no
        // groups.
        throw IndexOutOfBoundsException()
    }
}
