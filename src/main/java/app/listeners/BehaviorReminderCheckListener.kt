/*
 * Writes a switch's checked state into its BehaviorReminder, and the row's content view visibility
 * follows the new active flag at once.
 */
package app.listeners

import android.widget.CompoundButton
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.chad.library.adapter.base.BaseViewHolder

class BehaviorReminderCheckListener(private val item: BehaviorReminder, private val helper: BaseViewHolder): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        item.active = isChecked
        helper.setGone(R.id.content, item.active)
    }
}
