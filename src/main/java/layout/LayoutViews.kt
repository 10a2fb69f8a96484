package layout

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Hand-written view binding of DiaryListFragment's layout: [first] the date chip, [second] the
 * refresh layout, [third] the diary list, [fourth] the behaviour tabs.
 */
class LayoutViews(
    val root: LinearLayout,
    val first: Chip,
    val second: SmartRefreshLayout,
    val third: RecyclerView,
    val fourth: TabLayout,
)
