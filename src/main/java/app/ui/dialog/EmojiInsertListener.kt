package app.ui.dialog

import app.emoji.EmojiItem
import app.util.ResultConsumer
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity

class EmojiInsertListener(private val owner: EmojiPickerDialog) : ResultConsumer {

    override fun accept(value: Any?) {
        // The value must be an EmojiItem. Null or any other type fails the cast.
        val item = value as EmojiItem
        val host = owner.host
        // Every type other than 12 is cast to GuideCreateBehaviorActivity.
        when (host.type) {
            // 12: the host is an EditSingleBehaviorActivity
            12 -> (host.target as EditSingleBehaviorActivity).contentEditText.append(item.emoji)
            else -> (host.target as GuideCreateBehaviorActivity).contentEditText.append(item.emoji)
        }
    }
}
