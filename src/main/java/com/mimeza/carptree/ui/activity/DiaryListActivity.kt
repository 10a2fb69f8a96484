package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.database.Cursor
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.BehaviorSchedulerHolder
import app.schedule.DateUtils
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.DiaryPageConsumer
import app.ui.callbacks.DiaryPageQuery
import app.ui.callbacks.DiaryUpdateConsumer
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.business.util.CursorHelper
import com.mimeza.carptree.ui.adapter.DiaryListAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class DiaryListActivity : BaseActivity() {
    var contentFilter: String? = null
    var timeFilter: Int? = null
    val adapter = DiaryListAdapter()
    val cursorHelper = CursorHelper()
    /**
     * -1 means no row has been opened for editing; the result handler ignores results in that
     * state.
     */
    private var selectedPosition = -1
    private var selectedId = -1L
    /**
     * After a successful edit, the row's id is marked as updated and a fresh item is inserted
     * after the old one, then the old one is removed. Editing row 3 inserts at 4, and removing 3
     * leaves the new item at 3.
     */
    private val resultLauncher2 = registerForActivityResult(StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK && selectedPosition >= 0) {
            // 这里，可以清除和替换状态
            cursorHelper.clearUpdatedItems()
            cursorHelper.addUpdatedItemId(selectedId)

            adapter.addData(selectedPosition + 1, cursorHelper.determineNextItem())
            adapter.remove(selectedPosition)

        }
    }



    val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val filterChip: Chip by lazy { findViewById<Chip>(R.id.chip_filter) }
    val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    override fun getLayoutId() = R.layout.activity_diary_list
    override fun getPageTitle() = getString(R.string.diary_list_label)

    override fun loadData() {
        // The cursor query runs on BehaviorSchedulerHolder.SCHEDULER and rows are read on the io
        // scheduler. The tabs are added in the subscriber.
        Observable.just(1)
            .observeOn(Schedulers.from(BehaviorSchedulerHolder.SCHEDULER))
            .map(BehaviorQueryFunction::rawQueryInstance)
            .observeOn(Schedulers.io())
            .map { cursor ->
                val results = mutableListOf<TabLayout.Tab>()
                // A null cursor yields no tabs. Column 0 holds the time as an Int, which becomes
                // the tab tag and later the time filter.
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.isAfterLast) {
                        break
                    }
                    val time = cursor.getInt(0)
                    val date = DateUtils.getDateByDayOfWeek(time)
                    results += tabLayout.newTab().setText(
                        String.format(getString(R.string.format_schema)
                            , "${getString(R.string.label_to_be_read)} ${DateUtils.getDayOfWeek(time)}"
                            , "$date . ${cursor.getString(cursor.getColumnIndex("behaviorName"))}"
                        )
                    ).setTag(time)
                }
                results
            }
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ results ->
                results.forEachIndexed { index, tab ->
                    tabLayout.addTab(tab, index == 0)
                }
            }, { err ->
                Toaster.show(err.message)
            })

        // The initial diary load is a refresh with no filters.
        loadDiaries(true, null, null)
    }


    override fun bindViews() {
        filterChip.setOnClickListener {
            BehaviorDiaryTypeFilterDialog.show(this) { diaries, timeRange, selectedDate ->
                if (diaries.isEmpty()) {
                    loadDiaries(true, timeRange, selectedDate)
                    return@show
                }
                loadDiaries(false, timeRange, selectedDate)
            }
        }

        filterChip.setOnCloseIconClickListener {
            // Closing the chip drops both filters and refreshes.
            loadDiaries(true, null, null)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { adapter, _, position ->
            selectedPosition = position
            selectedId = (adapter.data[position] as Cursor).getLong(cursorHelper.indexOfId())

            resultLauncher2.launch(Intent(this, BehaviorEditActivity::class.java).apply {
                putExtra(Constants.EXTRA_NEW_BEHAVIOR, false)
                putExtra(Constants.EXTRA_DIARY_ITEM, ModelHandlers.mapToDiaryListItem(adapter.data[position] as Cursor, cursorHelper))
            })
        }

        // Content stays interactive while a load is running.
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setOnRefreshListener { _ ->
            loadDiaries(true, timeFilter, contentFilter)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                filterChip.visibility = View.VISIBLE
                // The tag set when the tab was built is an Int time, so the cast holds for these
                // tabs.
                loadDiaries(false, tab.tag as Int, null)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    fun loadDiaries(refresh: Boolean, timeFilter: Int?, contentFilter: String?) {
        // Only rows with non-empty diaryText are listed. For example, timeFilter 3 and content
        // "it's" give: diaryText != '' and time == 3 and content == 'it''s'.
        var selection = "diaryText != ''"
        if (timeFilter != null) {
            // timeFilter is an Int, so it is appended unquoted.
            selection += " and time == $timeFilter"
        }
        if (contentFilter != null) {
            // Single quotes are doubled so the value stays inside the SQL literal
            selection += " and content == '${contentFilter.replace("'", "''")}'"
        }

        // The page query runs on BehaviorSchedulerHolder.SCHEDULER. DiaryPageConsumer receives the
        // same filters and refresh flag, and errors go to DiaryUpdateConsumer.
        Observable.just(1)
            .observeOn(Schedulers.from(BehaviorSchedulerHolder.SCHEDULER))
            .map(DiaryPageQuery(selection, refresh, this))
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryPageConsumer(this, timeFilter, contentFilter, refresh), DiaryUpdateConsumer(this))
    }
}
