// Stand-in for XPopup (com.lxj.xpopup, not served here): attach lists shown as platform popups.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnSelectListener

object XPopup {
    /**
     * Collects the popup options; [asAttachList] builds a list anchored at the [atView] view
     * (a PopupMenu), or a plain list dialog when no view is given.
     */
    class Builder(private val context: Context) {
        private var anchor: View? = null
        private var shadowBg = true
        private var destroyOnDismiss = false

        fun atView(view: View?): Builder { anchor = view; return this }
        fun hasShadowBg(hasShadowBg: Boolean): Builder { shadowBg = hasShadowBg; return this }
        fun isDestroyOnDismiss(destroy: Boolean): Builder { destroyOnDismiss = destroy; return this }

        fun asAttachList(data: Array<String>, iconIds: IntArray?, listener: OnSelectListener?): BasePopupView {
            val view = anchor
            if (view != null) {
                val menu = PopupMenu(context, view)
                data.forEachIndexed { i, text -> menu.menu.add(0, i, i, text) }
                menu.setOnMenuItemClickListener {
                    listener?.onSelect(it.itemId, data[it.itemId])
                    true
                }
                return BasePopupView({ menu.show() }, { menu.dismiss() })
            }
            var dialog: AlertDialog? = null
            return BasePopupView({
                dialog = AlertDialog.Builder(context)
                    .setItems(data) { _, which -> listener?.onSelect(which, data[which]) }
                    .show()
            }, { dialog?.dismiss() })
        }
    }
}
