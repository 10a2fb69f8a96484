/*
 * Reloads the diary list whenever a tab is selected and keeps the selected date. Tab 0 means no
 * tag filter (null), and any other tab filters by its own label text.
 */
package app.ui.callbacks

import com.google.android.material.tabs.TabLayout

class DiaryTabListener(
    private val activity: DiaryListHost
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val isAllDiaries = (tab.getPosition() == 0)
        val query = if (isAllDiaries) null else tab.getText().toString()
        activity.loadDiaries(true, activity.selectedDate, query)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
