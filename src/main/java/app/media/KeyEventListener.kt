/*
 * Routes view key events by taskType: type 0 consumes only the release of the back key, calls the
 * presenter's handleBack and returns false for everything else, including the key-down of back;
 * type 1 returns AztecText.b and any other type BasePopupView.p for the event.
 */
package app.media

import android.view.KeyEvent
import android.view.View

import com.lxj.xpopup.core.BasePopupView

import org.wordpress.aztec.AztecText

class KeyEventListener(val param1: Any, val taskType: Int) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (taskType == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event!!.action == KeyEvent.ACTION_UP) {
                    (param1 as MediaPickerPresenter).handleBack()
                    return true
                }
            }
            return false
        } else if (taskType == 1) {
            return AztecText.b(param1 as AztecText, event!!)
        } else {
            return (param1 as BasePopupView).p(keyCode, event)
        }
    }
}
