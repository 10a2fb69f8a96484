/*
 * Binds BehaviorReminder rows showing start time, title, repeat days and an on/off switch whose
 * changes go to BehaviorReminderCheckListener. The delete icon is registered as a child click, so
 * its taps reach the adapter's child click listener instead of being handled here.
 */
package com.mimeza.carptree.ui.adapter

import android.content.Context
import app.schedule.RRuleDays
import com.mimeza.carptree.App
import app.listeners.BehaviorReminderCheckListener
import app.schedule.DateUtils
import app.schedule.weekdayName
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.switchmaterial.SwitchMaterial

class BehaviorReminderAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_behavior_reminder) {

    override fun convert(helper: BaseViewHolder, item: Any) {
        val entity = item as BehaviorReminder
        // 点击
        helper.addOnClickListener(R.id.iv_delete)
        // 时间
        helper.setText(R.id.item_behavior_reminder_time, DateUtils.formatTime(entity.startTime))
        // 标题
        helper.setText(R.id.tv_content, entity.title)
        // 重复配置
        val rRule = entity.rRule
        val context: Context = App.instance
        // A null rule yields empty text, and all seven weekdays collapse to the daily string; any
        // other set of days is joined with spaces through weekdayName.
        val weeks = if (rRule == null) {
            ""
        } else {
            val weekStrArr = RRuleDays.daysOfWeek(rRule)
            if (weekStrArr.size == 7) {
                context.getString(R.string.reminder_daily)
            } else {
                weekStrArr.joinToString(" ", limit = 30, transform = weekdayName(App.instance))
            }
        }
        helper.setText(R.id.item_behavior_reminder_weeks, weeks)
        // 总开关: always shown; the row's text shows while the reminder is on
        helper.setGone(R.id.content, entity.active)
        val switcher = helper.getView<SwitchMaterial>(R.id.item_behavior_reminder_switch)
        // Clearing the listener first keeps the isChecked write on a recycled row from firing a
        // listener bound for an earlier reminder.
        switcher.setOnCheckedChangeListener(null)
        switcher.isChecked = entity.active
        switcher.setOnCheckedChangeListener(BehaviorReminderCheckListener(entity, helper))
    }

}
