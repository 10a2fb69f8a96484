/*
 * Dialog that wraps an emoji picker. Each pick goes to an EmojiInsertListener, which reads host,
 * and the close icon goes to a DispatchingClickListener bound to this dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.emoji2.emojipicker.EmojiPickerView
import app.schedule.DispatchingClickListener
import app.text.ContentWrapper
import com.mimeza.carptree.R

class EmojiPickerDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Read on every pick rather than at setup, so it must be set before the first emoji is chosen.
     */
    lateinit var host: ContentWrapper

    override fun initViews(view: View) {
        val imgViewClose = view.findViewById<ImageView>(R.id.imgViewClose)
        imgViewClose.setOnClickListener(DispatchingClickListener(this, 12))
        val pickerView = view.findViewById<EmojiPickerView>(R.id.emojiPicker)
        pickerView.setOnEmojiPickedListener(EmojiInsertListener(this))
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
