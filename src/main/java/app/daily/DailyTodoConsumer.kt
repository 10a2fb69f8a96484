/*
 * Handles values delivered to the daily to-do screen, with the constructor's kind deciding how the
 * value is read. Kind 1 receives the list of record-behavior links, kind 2 the current aspiration,
 * and kind 0 a number after an add. Any other kind persists the behaviors in their current list
 * order. Each branch writes directly into the fragment's fields and views. Kinds 1 and 0 also ask
 * the fragment to reload its aspiration. DailyTodoMoveCallback uses kind 3 to reach the persisting
 * branch.
 */
package app.daily

import android.view.View
import app.backup.AppUtils
import compat.StringResources
import app.schedule.DispatchingClickListener
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import com.google.android.material.snackbar.Snackbar
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

class DailyTodoConsumer(
    private val fragment: DailyToDoFragment,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val choiceList = value as List<RecordBehavior>
                DailyToDoFragment.loadOriginalAspiration(fragment)
                fragment.todoAdapter.setNewData(choiceList)
                ServiceLocator.getInstance()
                // 只提示一次添加桌面小组件
                if (!PreferenceStore.preferences.getBoolean("REQUEST_PINA_APP_WIDGET_DONE", false)) {
                    ServiceLocator.getInstance()
                    // The flag is stored before the snackbar is shown, so the prompt appears at
                    // most once even if it is dismissed without using the action.
                    PreferenceStore.putBoolean("REQUEST_PINA_APP_WIDGET_DONE", true)
                    val context = fragment.context
                    val bar = Snackbar.make(
                        fragment.requireView(),
                        fragment.getString(R.string.daily_widget_prompt),
                        Snackbar.LENGTH_LONG
                    ).setAction(fragment.getString(R.string.daily_widget_prompt_action), DispatchingClickListener(context, 9))
                    val activity = fragment.activity
                    // If the fragment has no activity, the anchor passed is null.
                    bar.setAnchorView(activity?.findViewById<View>(R.id.daily_snackbar_anchor)).show()
                }
            }

            2 -> {
                val originalAspiration = value as OriginalAspiration
                fragment.originalAspiration = originalAspiration

                // 检查是否已选择初心以决定整体卡片的UI
                val hasAspiration = originalAspiration.id > 0

                // --- 动态UI刷新 (DYNAMIC UI REFRESH) ---

                // 1. 统一控制主要卡片的可见性
                val cardVisibility = if (hasAspiration) View.VISIBLE else View.GONE
                // All three cards share one visibility, so in the empty state none of their inner
                // text is refreshed.
                fragment.layoutStartDate.visibility = cardVisibility
                fragment.layoutPlanComplete.visibility = cardVisibility
                fragment.layoutTodayPerformance.visibility = cardVisibility

                // 2. 根据状态更新卡片内部元素
                if (hasAspiration) {
                    // --- 已选择初心状态 (ACTIVE ASPIRATION STATE) ---
                    fragment.refreshPerformance()

                    // 恢复默认点击事件
                    fragment.toolbar.setOnClickListener(null)
                    fragment.toolbarLayout.setOnClickListener(null)

                    // 更新日期
                    val daysSinceStart =
                        AppUtils.formatDaysSince(originalAspiration.startDate, fragment.today)
                    fragment.tvStartDate.text = daysSinceStart

                    // 更新标题
                    fragment.tvOriginalAspiration.text = originalAspiration.name
                    fragment.tvTitleOriginalAspiration.text = originalAspiration.name

                    // 控制计划完成日期及其标题布局的可见性
                    val daysLeftText = AppUtils.formatDaysLeft(
                        originalAspiration.planCompleteDate,
                        fragment.today
                    )
                    fragment.tvPlanCompleteDate.text = daysLeftText
                    // A planCompleteDate of zero or less means no planned date. The days-left text
                    // still goes to the card, but the title row is hidden.
                    if (originalAspiration.planCompleteDate > 0) {
                        fragment.tvTitlePlanCompleteDate.text = daysLeftText
                        fragment.layoutTitlePlanComplete.visibility = View.VISIBLE
                    } else {
                        fragment.layoutTitlePlanComplete.visibility = View.GONE
                    }
                } else {
                    // --- 未选择初心状态 (EMPTY STATE) ---
                    val setAspirationString = fragment.getString(R.string.set_aspiration)

                    // 隐藏计划完成日期的标题布局
                    fragment.layoutTitlePlanComplete.visibility = View.GONE

                    // 显示空状态提示
                    fragment.tvOriginalAspiration.text = setAspirationString
                    fragment.tvTitleOriginalAspiration.text = setAspirationString

                    // 设置引导点击事件
                    fragment.toolbar.setOnClickListener(DailyToDoClickListener(fragment, 3))
                    fragment.toolbarLayout.setOnClickListener(DailyToDoClickListener(fragment, 4))
                }
            }

            0 -> {
                (value as Number).toInt()
                val message = StringResources.getString(R.string.add_success, "getString(...)")
                // A toast is shown only when the resource text is non-empty; the reload happens
                // either way.
                if (message.isNotEmpty()) {
                    Toaster.show(message)
                }
                DailyToDoFragment.loadOriginalAspiration(fragment)
            }

            else -> {
                (value as Number).toInt()
                // The behaviors are collected in adapter order, which carries the sort values
                // assigned after a drag. The !! throws if any link has no behavior.
                val data: List<RecordBehavior> =
                    fragment.todoAdapter.data
                val behaviors: MutableList<Behavior> = ArrayList<Behavior>(data.size)
                for (recordBehavior in data) {
                    behaviors.add(recordBehavior.behavior!!)
                }

                // All behaviors are written in a single saveAll call.
                LitePal.saveAll(behaviors)
            }
        }
    }
}
