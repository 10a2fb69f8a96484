package k3

import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * The app's list-choice callback: [b] receives the index of the chosen entry of an XPopup list.
 */
interface c_2 : OnSelectListener {
    fun b(index: Int)

    override fun onSelect(position: Int, text: String) = b(position)
}
