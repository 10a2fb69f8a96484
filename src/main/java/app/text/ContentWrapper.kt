/*
 * Tags an arbitrary object with an integer type so that one instance can serve as either a
 * date-selection or a permission-result callback. Each callback casts wrapped to the class it
 * needs: a PlanSettingFragment for dates and a BackupAndRestoreActivity for permissions. The
 * caller must therefore register the instance only for the callback that matches what it wraps, or
 * the cast throws.
 */
package app.text

import android.widget.RadioButton
import app.action.ActivityAction
import app.picker.PermissionListener
import app.schedule.DateUtils
import datepicker.DateSelectedListener
import app.ui.PlanSettingFragment
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.hjq.toast.Toaster

// 多用途包装类：type 决定 wrapped 的实际类型以及各回调的含义
class ContentWrapper : PermissionListener, DateSelectedListener {
    val type: Int
    var wrapped: Any? = null

    constructor(wrapped: Any?, type: Int) {
        this.wrapped = wrapped
        this.type = type
    }

    constructor(type: Int) {
        this.type = type
        // With type 19, wrapped starts as an empty HashMap; any other type starts null and must be
        // assigned before a callback runs.
        this.wrapped = if (type == 19) HashMap<Any, Any>() else null
    }

    override fun onDateSelected(date: Long) {
        // The picked time is reduced to the start of its day in seconds before it is compared with
        // startDate and stored.
        val planCompleteDate = DateUtils.startOfDaySeconds(date)
        val fragment = wrapped as PlanSettingFragment
        // A completion date equal to the start date is accepted; only a strictly earlier day is
        // rejected, and then nothing is stored.
        if (planCompleteDate < fragment.aspiration.startDate) {
            // 显示一个提示，说明计划完成日期不能早于计划开始日期
            val tip = fragment.getString(R.string.plan_date_before_start_date)
            if (tip.isNotEmpty()) {
                Toaster.showLong(tip)
            }
        } else {
            fragment.aspiration.planCompleteDate = planCompleteDate

            // Throws if the fragment's binding is null at the time of selection.
            val binding = fragment.binding!!
            val dateFormat = DateUtils.formatDateSeconds(planCompleteDate)
            (binding.dateButton as RadioButton).text = dateFormat
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        val activity = wrapped as BackupAndRestoreActivity
        // A grant offers the two actions indexed 0 and 1; a denial only shows a toast, and only
        // when the string is non-empty.
        if (granted) {
            activity.showActions(
                ActivityAction(activity, 0),
                ActivityAction(activity, 1)
            )
        } else {
            val tip = activity.getString(R.string.storage_permission_denied)
            if (tip.isNotEmpty()) {
                Toaster.show(tip)
            }
        }

    }

}
