package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import org.wordpress.aztec.AztecText

class AztecTextWatcher(
    val target: KeyEvent.Callback,
    val mode: Int
) : TextWatcher {
    /**
     * Mode 0 only refreshes the save label; other modes drive the AztecText target.
     */
    override fun afterTextChanged(editable: Editable) {
        when (mode) {
            0 -> {
                (target as EditSingleBehaviorActivity).updateSaveText()
            }

            else -> {
                val aztecText = target as AztecText
                aztecText.contentChangeWatcher.a()
                if (!aztecText.g) {
                    // The media flag is recomputed from every d5.p_2 span across the whole text,
                    // not just the edited range.
                    aztecText.setMediaAdded(editable.getSpans(0, editable.length, d5.p_2::class.java).isNotEmpty())
                    // consumeHistoryEvent skips history.a for a single change and is cleared once
                    // that change finishes, so later edits reach history.a again.
                    if (aztecText.consumeHistoryEvent) {
                        aztecText.consumeHistoryEvent = false
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(editable: CharSequence, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {
            }

            else -> {
                val aztecText = target as AztecText
                // Runs before the text changes, and only while o is set, g is clear and no history
                // event is pending.
                if (aztecText.o && !aztecText.g && !aztecText.consumeHistoryEvent) {
                    aztecText.history.a(aztecText)
                }
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
            }

            else -> {
                (target as AztecText).o
            }
        }
    }
}
