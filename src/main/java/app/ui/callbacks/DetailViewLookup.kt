/*
 * Looks up one view of the aspiration detail screen per kind, so an instance can be used wherever
 * a zero-argument function returning the view is expected. Kinds 0 to 24 each map to a fixed view
 * id. Any other kind, including negative ones, falls back to the chart time label. findViewById
 * returns null when the id is not in the current layout, for example before setContentView, so
 * callers must handle null.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout

class DetailViewLookup(
    private val activity: OriginalAspirationDetailActivity,
    private val kind: Int
) : Function0<Any?> {
    /**
     * Each call runs findViewById again with no caching here, so a caller that wants a single
     * lookup must keep the result.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // The type argument only fixes the static type of the lookup. The value is returned as
            // Any?, so callers must cast it before use.
            0 -> activity.findViewById<AppBarLayout?>(R.id.app_bar_layout)
            1 -> activity.findViewById<ImageView?>(R.id.iv_more_choose)
            2 -> activity.findViewById<Button?>(R.id.btn_clock_in)
            3 -> activity.findViewById<HorizontalBarChart?>(R.id.chart_aspiration)
            4 -> activity.findViewById<ImageView?>(R.id.iv_thumb_icon)
            5 -> activity.findViewById<ImageView?>(R.id.iv_thumb)
            6 -> activity.findViewById<ImageView?>(R.id.iv_settings)
            7 -> activity.findViewById<LinearLayout?>(R.id.ll_chart_layout)
            8 -> activity.findViewById<LinearLayout?>(R.id.ll_plan)
            9 -> activity.findViewById<ConstraintLayout?>(R.id.ll_progress)
            10 -> activity.findViewById<LinearLayout?>(R.id.ll_weeks_previous_next)
            11 -> activity.findViewById<LinearLayout?>(R.id.ll_months_previous_next)
            12 -> activity.findViewById<LinearLayout?>(R.id.ll_year_previous_next)
            13 -> activity.findViewById<TabLayout?>(R.id.tab_layout_aspiration)
            14 -> activity.findViewById<MaterialToolbar?>(R.id.toolbar)
            15 -> activity.findViewById<TextView?>(R.id.tv_change_status)
            16 -> activity.findViewById<TextView?>(R.id.tv_count)
            17 -> activity.findViewById<TextView?>(R.id.tv_count2)
            18 -> activity.findViewById<TextView?>(R.id.tv_duration)
            19 -> activity.findViewById<TextView?>(R.id.tv_end)
            20 -> activity.findViewById<TextView?>(R.id.tv_no_plan)
            21 -> activity.findViewById<TextView?>(R.id.tv_over)
            22 -> activity.findViewById<AppCompatTextView?>(R.id.tv_plan)
            23 -> activity.findViewById<TextView?>(R.id.tv_progress)
            24 -> activity.findViewById<TextView?>(R.id.tv_start)
            else -> activity.findViewById<TextView?>(R.id.tv_time_aspiration_chart)
        }
    }
}
