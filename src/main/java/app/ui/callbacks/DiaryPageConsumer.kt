/*
 * Applies one loaded diary page to the host's state and views. A page of 20 rows counts as full.
 */
package app.ui.callbacks

import app.schedule.DateUtils
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows one page of diaries: a refresh replaces the list, otherwise the page is appended. The
 * filters the page was read with become the activity's current ones, and the date chip shows the
 * date (with its close icon) while a date filter is set. A page shorter than 20 ends paging.
 */
class DiaryPageConsumer(
    private val activity: DiaryListHost,
    private val timeFilter: Int?,
    private val contentFilter: String?,
    private val refresh: Boolean
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        @Suppress("UNCHECKED_CAST")
        val page = t as List<RecordBehavior>
        // The filters are stored only here, after a page arrives, so the host's current filters
        // always match the rows on screen.
        activity.selectedDate = timeFilter
        activity.currentTag = contentFilter
        // timeFilter is in seconds. Without it, the chip shows its default label string.
        activity.filterChip.text = if (timeFilter != null) DateUtils.formatDateSeconds(timeFilter) else activity.getString(R.string.diary_filter_date)
        activity.filterChip.isCloseIconVisible = timeFilter != null
        if (refresh) {
            activity.adapter.setNewData(page)
            activity.refreshLayout.finishRefresh()
            // For example, a refresh returning 20 rows keeps paging on, while 12 rows turns it
            // off. A later page of exactly 20 still allows one more load, which may return no
            // rows.
            activity.refreshLayout.setNoMoreData(page.size < 20)
        } else {
            activity.adapter.addData(page)
            // finishLoadMore(0, true, noMore) means no delay, a successful load, and the no-more
            // flag taken from this page's size.
            activity.refreshLayout.finishLoadMore(0, true, page.size < 20)
        }
    }
}
