/*
 * A TextWatcher with a single effect: for mode 0, afterTextChanged tells the behaviour editor to
 * refresh its save label after each edit. Every other callback and mode does nothing.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity

/**
 * target is typed as KeyEvent.Callback, which every Activity implements. It is cast to
 * EditSingleBehaviorActivity only in mode 0, so other modes may pass any activity.
 */
class ContentTextWatcher(
    val target: KeyEvent.Callback,
    val mode: Int
) : TextWatcher {
    /**
     * Mode 0 only refreshes the save label; other modes do nothing (the editor keeps its own history).
     */
    override fun afterTextChanged(editable: Editable) {
        when (mode) {
            0 -> {
                (target as EditSingleBehaviorActivity).updateSaveText()
            }

            else -> {
            }
        }
    }

    /**
     * Both branches are empty. TextWatcher requires this method.
     */
    override fun beforeTextChanged(editable: CharSequence, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {
            }

            else -> {
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
            }

            else -> {
            }
        }
    }
}
