// Stand-in for XPopup (com.lxj.xpopup, not served here): the choice callback of a list popup.
package com.lxj.xpopup.interfaces

fun interface OnSelectListener {
    fun onSelect(position: Int, text: String)
}
