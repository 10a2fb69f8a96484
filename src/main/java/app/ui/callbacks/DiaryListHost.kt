/*
 * Lets the diary list's Rx callbacks work against either host type through one interface. The
 * query step reads cursorHelper and selectedId from it. The page consumer writes the loaded
 * filters back and fills adapter, filterChip and refreshLayout.
 */
package app.ui.callbacks

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.mimeza.carptree.business.util.CursorHelper
import com.mimeza.carptree.ui.adapter.DiaryListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A diary list, as DiaryListActivity or DiaryListFragment: what the list's helpers read and call.
 */
interface DiaryListHost : LifecycleOwner {
    val adapter: DiaryListAdapter
    val cursorHelper: CursorHelper
    /**
     * The active date filter in seconds, or null when none. DiaryPageConsumer overwrites it and
     * currentTag with the filters each page was loaded with.
     */
    var selectedDate: Int?
    var currentTag: String?
    var selectedId: Long
    var selectedPosition: Int
    val filterChip: Chip
    val refreshLayout: SmartRefreshLayout
    val tabLayout: TabLayout
    val launcher: ActivityResultLauncher<Intent>

    fun loadDiaries(refresh: Boolean, timeFilter: Int?, contentFilter: String?)

    /**
     * These match Activity.getString and FragmentActivity.getSupportFragmentManager by signature,
     * so a FragmentActivity host already provides both.
     */
    fun getString(resId: Int): String

    fun getSupportFragmentManager(): FragmentManager
}
