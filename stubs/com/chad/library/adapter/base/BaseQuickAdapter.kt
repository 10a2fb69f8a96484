// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here): list adapter with one item layout (minimal copy by "diary"; the lead keeps one).
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>? = null) :
    RecyclerView.Adapter<K>() {
    var data: MutableList<T> = data?.toMutableList() ?: ArrayList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    protected abstract fun convert(helper: K, item: T)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        holder.itemView.setOnClickListener { view ->
            val p = holder.adapterPosition
            if (p != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, view, p)
        }
        convert(holder, data[position])
    }

    override fun getItemCount() = data.size

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setNewData(newData: List<T>?) {
        data = newData?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }

    fun setData(index: Int, item: T) {
        data[index] = item
        notifyItemChanged(index)
    }

    fun remove(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }
}
