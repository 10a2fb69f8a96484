/*
 * Appends each picked emoji to the content field of the activity held by the picker dialog's host,
 * choosing the activity class by the host's type code.
 */
package app.ui.dialog

import androidx.core.util.Consumer
import androidx.emoji2.emojipicker.EmojiViewItem
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity

class EmojiInsertListener(private val owner: EmojiPickerDialog) : Consumer<EmojiViewItem> {

    override fun accept(item: EmojiViewItem) {
        val host = owner.host
        // Any type other than 12 is cast to GuideCreateBehaviorActivity, so a host wrapping
        // another class throws ClassCastException.
        when (host.type) {
            // 12: the host is an EditSingleBehaviorActivity
            12 -> (host.wrapped as EditSingleBehaviorActivity).contentEditText.append(item.emoji)
            else -> (host.wrapped as GuideCreateBehaviorActivity).contentEditText.append(item.emoji)
        }
    }
}
