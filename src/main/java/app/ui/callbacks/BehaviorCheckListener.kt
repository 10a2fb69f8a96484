package app.ui.callbacks

import android.view.KeyEvent
import android.widget.CompoundButton
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.google.android.material.chip.Chip

class BehaviorCheckListener(
    val target: KeyEvent.Callback,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Mode 0 is wired to the active check box and mode 1 to the positive check box; any other
        // mode needs a Chip target.
        when (mode) {
            0 -> {
                (target as EditSingleBehaviorActivity).run {
                    updateNegativeVisibility()
                    updateReminderVisibility()
                }
            }

            1 -> {
                (target as EditSingleBehaviorActivity).updateSaveText()
            }

            else -> {
                Chip.a(target as Chip, button, isChecked)
            }
        }
    }
}
