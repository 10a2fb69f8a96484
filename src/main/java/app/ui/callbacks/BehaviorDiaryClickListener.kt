/*
 * Handles the two clicks on the behavior diary screen, chosen by kind: kind 0 opens a date picker
 * preset to the current record's time, and every other kind opens the UI settings screen and
 * closes the diary.
 */
package app.ui.callbacks

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.chart.ChartValueSelectListener
import app.ui.RecordCalendarFragment
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity

internal class BehaviorDiaryClickListener(private val activity: BehaviorDiaryActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val time: Long =
                    activity.record.time * 1000L
                val bundle = Bundle()
                val fragment = RecordCalendarFragment()
                // 需要设置选择时间,此时的日期要从事件中取
                bundle.putLong("selectTime", time)
                fragment.arguments = bundle
                fragment.schemeDateConsumer = ChartValueSelectListener(activity, fragment, 18)
                fragment.show(activity.supportFragmentManager, "date")
            }
            else ->
                // 跳转个性化设置界面（开屏logo 动画）
                activity.startActivity(Intent(activity, UiSettingActivity::class.java)).apply {
                    // apply runs on the Unit that startActivity returns, so finish simply runs
                    // right after the settings screen is started.
                    activity.finish()
                }
        }
    }
}
