package layout

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Hand-written view binding of DiaryListFragment's layout: [dateChip] the date chip,
 * [refreshLayout] the refresh layout, [diaryList] the diary list, [behaviorTabs] the behaviour
 * tabs.
 */
class LayoutViews(
    val root: LinearLayout,
    val dateChip: Chip,
    val refreshLayout: SmartRefreshLayout,
    val diaryList: RecyclerView,
    val behaviorTabs: TabLayout,
)
