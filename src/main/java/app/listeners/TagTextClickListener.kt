/*
 * Copies the tag string at a fixed position in owner's list into the PlanSettingFragment's edit
 * text, and does nothing while owner has no dispatcher.
 */
package app.listeners

import android.view.View
import app.ui.PlanSettingFragment
import com.google.android.material.textfield.TextInputEditText

class TagTextClickListener(
    private val owner: StringListHolder,
    private val position: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        val dispatcher = owner.dispatcher ?: return
        val text = owner.items[position]
        val fragment = dispatcher.actionTarget as PlanSettingFragment
        (fragment.binding!!.editText as TextInputEditText).setText(text)
    }
}
