/*
 * Holds one row with two chip lists, each bound to its own DoneBehaviorAdapter that callers fill
 * through topDoneAdapter and bottomDoneAdapter. Both lists are set up the same way in init, with a
 * single-row ChipsLayoutManager and equal spacing, so the row layout must contain views with the
 * ids flowlayout and flowlayout2, or init fails.
 */
package com.mimeza.carptree.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.DoneBehaviorAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import me.jessyan.autosize.utils.AutoSizeUtils

class ViewHolder(view: View) : BaseViewHolder(view) {
    val topDoneAdapter = DoneBehaviorAdapter()
    val bottomDoneAdapter = DoneBehaviorAdapter()

    init {
        val topList = view.findViewById<RecyclerView>(R.id.flowlayout)
        val topLayoutManagerBuilder = ChipsLayoutManager.newBuilder(view.context)
        // Keeps all chips on one line instead of wrapping them onto more rows.
        topLayoutManagerBuilder.enableSingleRow()
        val topLayoutManager = topLayoutManagerBuilder.initLayoutManager()
        topList.layoutManager = topLayoutManager
        topList.adapter = topDoneAdapter

        val bottomList = view.findViewById<RecyclerView>(R.id.flowlayout2)
        val bottomLayoutManagerBuilder = ChipsLayoutManager.newBuilder(view.context)
        bottomLayoutManagerBuilder.enableSingleRow()
        val bottomLayoutManager = bottomLayoutManagerBuilder.initLayoutManager()
        bottomList.layoutManager = bottomLayoutManager
        bottomList.adapter = bottomDoneAdapter

        // Adds 6dp horizontal and 3dp vertical spacing between chips, converted to pixels through
        // the application instance.
        topList.addItemDecoration(
            SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 6f),
                AutoSizeUtils.dp2px(App.instance, 3f)
            )
        )
        bottomList.addItemDecoration(
            SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 6f),
                AutoSizeUtils.dp2px(App.instance, 3f)
            )
        )
    }
}
