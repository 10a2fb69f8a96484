/*
 * Shows images from a list of URL strings and marks the item at selectedPosition with a visible
 * check icon and its own color filter. Child views are looked up once per holder when it is
 * created and refilled on each bind. On every bind the item also gets a fresh GalleryClickListener
 * built from this adapter and the holder. Changing selectedPosition by itself does not redraw any
 * item.
 */
package app.gallery

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.ColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.H_2
import com.bumptech.glide.Glide
import com.bumptech.glide.e_2
import com.mimeza.carptree.R
import compat.ContextColors
import graphics.ColorBlendMode
import java.util.ArrayList

/**
 *    desc   : 图片适配器
 */
class GalleryAdapter(@JvmField val urls: ArrayList<String?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 当前选中的条目  */
    @JvmField
    var selectedPosition = 0

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder, which reads urls with !!, is never
        // reached for it.
        return urls?.size ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.adapter_gallery_item, viewGroup, false
        )
        // The holder keeps these views, so later binds reuse them without searching the layout
        // again.
        val holder = ImageHolder(itemView)
        holder.iv_image = itemView.findViewById(R.id.iv_image)
        holder.iv_state = itemView.findViewById(R.id.iv_state)
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as ImageHolder
        val url = urls!![i]
        // Images load only when H_2.a is non-null. The selection styling below applies either way.
        if (H_2.a != null) {
            val context = holder.itemView.context
            // Skip loading while the hosting activity is finishing or destroyed
            var canLoadImage = true
            if (context is Activity) {
                val activity = context
                canLoadImage = !activity.isFinishing && !activity.isDestroyed
            } else if (context is ContextWrapper && context.baseContext is Activity) {
                val activity = context.baseContext as Activity
                canLoadImage = !activity.isFinishing && !activity.isDestroyed
            }
            if (canLoadImage) {
                // The request is bound to this context through Glide's request manager and sized
                // to 160 by 160 pixels.
                Glide.get(context).requestManagerRetriever.get(context)
                    .load(url)
                    .override(160, 160)
                    .into(holder.iv_image)
            }
        }
        // Both branches set the filter and the check icon's visibility, so a recycled holder never
        // keeps another item's selected look.
        var colorFilter: ColorFilter?
        if (i == selectedPosition) {
            // 显示勾选的按钮
            holder.iv_state.visibility = View.VISIBLE

            // 给当前条目的 ImageView 设置选中时的颜色过滤
            colorFilter = e_2.k(
                ContextColors.getColor(holder.itemView.context, R.color.black_alpha_20),
                ColorBlendMode.SRC_ATOP
            )
        } else {
            // 给当前条目的 ImageView 设置未选中时的颜色过滤
            colorFilter = e_2.k(
                ContextColors.getColor(holder.itemView.context, 2131100619),
                ColorBlendMode.SRC_ATOP
            )
            // 隐藏勾选的按钮
            holder.iv_state.visibility = View.GONE
        }
        // 设置 ImageView 的颜色过滤
        holder.iv_image.setColorFilter(colorFilter)
        // The previous listener is replaced on each bind, so the holder it receives always belongs
        // to the item just bound.
        holder.itemView.setOnClickListener(GalleryClickListener(this,
            holder, 0))
    }

    /**
     * Stays null until the adapter's user assigns it.
     */
    @JvmField
    var clickListener: GalleryCallback? = null
}
