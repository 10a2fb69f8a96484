package layout

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Hand-written view binding of DiaryListFragment's layout: [chip] the date chip, [refreshLayout] the
 * refresh layout, [recyclerView] the diary list, [tabLayout] the behaviour tabs.
 */
class LayoutViews(
    val root: LinearLayout,
    val chip: Chip,
    val refreshLayout: SmartRefreshLayout,
    val recyclerView: RecyclerView,
    val tabLayout: TabLayout,
)
