package databinding

import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout

/** Hand-written binding of the statistics fragment's layout (statics_fragment). */
class FragmentStaticsBinding(
    val root: ScrollView,
    val chartDaily: HorizontalBarChart,
    val chartGrowth: LineChart,
    val chartNegative: HorizontalBarChart,
    val chartPositive: HorizontalBarChart,
    val dailyPrevButton: ImageView,
    val dailyNextButton: ImageView,
    val growthPrevButton: ImageView,
    val growthNextButton: ImageView,
    val negativePrevButton: ImageView,
    val negativeNextButton: ImageView,
    val positivePrevButton: ImageView,
    val positiveNextButton: ImageView,
    val tabLayoutDaily: TabLayout,
    val tabLayoutNegative: TabLayout,
    val tabLayoutPositive: TabLayout,
    /** The summary line above the growth chart (textSummaryTitle). */
    val summary: TextView
)
