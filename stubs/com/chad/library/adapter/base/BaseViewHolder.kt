// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here): a row holder with setters by view id.
package com.chad.library.adapter.base

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of a [BaseQuickAdapter]; each setter finds the view by id and returns the holder. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <V : View> getView(viewId: Int): V = itemView.findViewById(viewId)

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setTextColor(viewId: Int, color: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }

    fun setChecked(viewId: Int, checked: Boolean): BaseViewHolder {
        (getView<View>(viewId) as Checkable).isChecked = checked
        return this
    }
}
