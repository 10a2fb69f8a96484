/*
 * Adapts XPopup's onSelect by dropping the entry text, so implementers only write onChoice with
 * the position.
 */
package app.popup.listener

import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * The app's list-choice callback: [onChoice] receives the index of the chosen entry of an XPopup list.
 */
interface ListChoiceListener : OnSelectListener {
    fun onChoice(index: Int)

    override fun onSelect(position: Int, text: String) = onChoice(position)
}
