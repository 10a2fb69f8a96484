/*
 * Binds RecordBehavior rows for a daily list with a checkbox, a count text and a day text.
 * viewMode picks which one of three trailing controls is visible.
 */
package com.mimeza.carptree.ui.adapter

import android.content.Context
import android.view.View
import com.mimeza.carptree.App
import app.listeners.SwipeTouchListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DailyTodoAdapter : BaseQuickAdapter<RecordBehavior, BaseViewHolder>(R.layout.item_daily_todo) {

    /**
     * 1 shows the more button, 2 the holder view and 3 the drag handle; any other value hides all
     * three.
     */
    var viewMode = 1

    override fun convert(helper: BaseViewHolder, recordBehavior: RecordBehavior) {
        // Taps on the checker and the holder reach the adapter's item child click listener.
        helper.addOnClickListener(R.id.item_daily_todo_checker, R.id.holder)
        // 内容
        helper.setText(R.id.tv_title, recordBehavior.content)
        // 次数
        if (recordBehavior.count > 1) {
            // A single completion leaves the count blank; two or more fill done_count, so a count
            // of 3 is passed as the string "3".
            helper.setText(R.id.item_daily_todo_count, App.instance.getString(R.string.done_count, recordBehavior.count.toString()))
        } else {
            helper.setText(R.id.item_daily_todo_count, "")
        }
        // 天数
        val context: Context = App.instance
        helper.setText(R.id.item_daily_todo_days, context.getString(R.string.compare_days, recordBehavior.behavior?.completeDayCount.toString()))
        // 选中
        helper.setChecked(R.id.checkbox, recordBehavior.isSelected)
        // 更多按钮
        helper.setGone(R.id.item_daily_todo_more, viewMode == 1)
        helper.setGone(R.id.holder, viewMode == 2)
        // 拖拽按钮
        helper.setGone(R.id.item_daily_todo_drag, viewMode == 3)
        val drag = helper.getView<View>(R.id.item_daily_todo_drag)
        drag.setOnTouchListener(SwipeTouchListener(this, helper, 1))
    }
}
