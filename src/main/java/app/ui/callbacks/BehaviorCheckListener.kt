package app.ui.callbacks

import android.view.KeyEvent
import android.widget.CompoundButton
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity

class BehaviorCheckListener(
    val target: KeyEvent.Callback,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Mode 0 is wired to the active check box and mode 1 to the rename-records check box.
        when (mode) {
            0 -> {
                (target as EditSingleBehaviorActivity).run {
                    updateDailyVisibility()
                    updateReminderVisibility()
                }
            }

            1 -> {
                (target as EditSingleBehaviorActivity).updateSaveText()
            }
        }
    }
}
