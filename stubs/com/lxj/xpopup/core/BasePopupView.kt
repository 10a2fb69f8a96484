// Stand-in for XPopup (com.lxj.xpopup, not served here): a popup that can be shown and dismissed.
package com.lxj.xpopup.core

/** Wraps the platform popup built by XPopup.Builder; [show] opens it. */
open class BasePopupView(private val onShow: () -> Unit, private val onDismiss: () -> Unit) {
    fun show(): BasePopupView {
        onShow()
        return this
    }

    fun dismiss() = onDismiss()
}
