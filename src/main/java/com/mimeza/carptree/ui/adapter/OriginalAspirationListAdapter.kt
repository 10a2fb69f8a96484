/*
 * Lists original aspirations with the days since each one started, the days left to its planned
 * completion and today's performance, and flags plans whose completion date has passed. In mode 2
 * each row also shows a check icon marking the aspiration whose id equals dailyAspirationId, which
 * is read from the same preference key the daily widget reads.
 */
package com.mimeza.carptree.ui.adapter

import com.mimeza.carptree.App
import app.backup.AppUtils
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OriginalAspirationListAdapter :
    BaseQuickAdapter<OriginalAspiration, BaseViewHolder>(R.layout.item_original_aspiration) {

    /**
     * Start of the current day in seconds, fixed when the adapter is built; every day count and
     * the expiry check compare against it.
     */
    val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    //1 浏览模式，显示心愿计时
    //2 选择显示在窗口小组件模式，
    var mode: Int = 1

    var dailyAspirationId: Int

    init {
        ServiceLocator.ensureInitialized()
        dailyAspirationId = PreferenceStore.prefs.getInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", -1)
    }

    override fun convert(holder: BaseViewHolder, originalAspiration: OriginalAspiration) {
        val isSelectMode = mode == 2
        if (isSelectMode) {
            holder.setImageResource(
                R.id.iv_choose,
                if (dailyAspirationId == originalAspiration.id) R.drawable.ic_checked_16 else R.drawable.ic_uncheck_16
            )
        }
        holder.setVisible(R.id.iv_choose, isSelectMode)
        val daysSince = AppUtils.formatDaysSince(originalAspiration.startDate, today)
        holder.setText(R.id.tv_name, originalAspiration.name)
        holder.setText(R.id.tv_time_start, daysSince)
        holder.setText(
            R.id.tv_time_plan_left,
            AppUtils.formatDaysLeft(originalAspiration.planCompleteDate, today)
        )
        // tv_num is shown only when a planned completion date is set (non-zero).
        holder.setGone(R.id.tv_num, originalAspiration.planCompleteDate != 0)
        holder.setGone(R.id.ll_today_performance, originalAspiration.todayPerformance.isNotEmpty())
        holder.setText(R.id.tv_today_performance, originalAspiration.todayPerformance)

        //是否过期
        val isExpired =
            originalAspiration.planCompleteDate > 0L && originalAspiration.planCompleteDate < today
        holder.setGone(R.id.iv_expired, isExpired)
        if (isExpired) {
            holder.setText(R.id.tv_plan_state, R.string.plan_expired)
            holder.setTextColor(R.id.tv_plan_state, App.instance.resources.getColor(R.color.hex_D17254))
        } else {
            holder.setText(R.id.tv_plan_state, R.string.plan)
            holder.setTextColor(R.id.tv_plan_state, App.instance.resources.getColor(R.color.color_text_aux))
        }
    }
}
