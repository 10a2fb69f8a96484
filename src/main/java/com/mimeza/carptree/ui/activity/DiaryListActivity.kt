package com.mimeza.carptree.ui.activity

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.behavior.SchedulerHolder
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.BehaviorQueryFunction2
import app.ui.callbacks.DiaryClickListener
import app.ui.callbacks.DiaryPageConsumer
import app.ui.callbacks.DiaryPageQuery
import app.ui.callbacks.DiaryTabListener
import app.ui.callbacks.DiaryTabsConsumer
import app.ui.callbacks.DiaryUpdateConsumer
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.business.util.CursorHelper
import com.mimeza.carptree.ui.adapter.DiaryListAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class DiaryListActivity : BaseActivity() {
    var currentTag: String? = null
    var selectedDate: Int? = null
    val adapter = DiaryListAdapter()
    val cursorHelper = CursorHelper()
    /**
     * -1 means no row has been opened for editing; the result handler ignores results in that
     * state.
     */
    var selectedPosition = -1
    var selectedId = -1L
    /**
     * After the diary editor closes (it saves on pause and sets no result), the opened row is read
     * again: replaced if its diary changed, removed if the diary was emptied.
     */
    private val resultLauncher2 = registerForActivityResult(StartActivityForResult()
    ) { _ ->
        if (selectedPosition >= 0) {
            Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.executor))
                .map(BehaviorQueryFunction2(this, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(DiaryUpdateConsumer(this, 1), DiaryUpdateConsumer(this, 0))
        }
    }



    val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val filterChip: Chip by lazy { findViewById<Chip>(R.id.chip_filter) }
    val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    override fun getLayoutId() = R.layout.activity_diary_list
    override val pageTitle: String
        get() = getString(R.string.diary_list_label)

    override fun loadData() {
        // The distinct behaviour names are read on the DB executor and become the tabs after
        // the "all" tab.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BehaviorQueryFunction.RECORD_CONTENTS)
            .map(BehaviorQueryFunction2(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryTabsConsumer(this), { err ->
                Toaster.show(err.message)
            })

        // The initial diary load is a refresh with no filters.
        loadDiaries(true, null, null)
    }


    override fun bindViews() {
        filterChip.setOnClickListener(DiaryClickListener(this, 0))

        // Closing the chip drops the date filter and keeps the tag.
        filterChip.setOnCloseIconClickListener(DiaryClickListener(this, 1))

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { adapter, _, position ->
            selectedPosition = position
            val behavior = adapter.data[position] as RecordBehavior
            selectedId = behavior.id.toLong()

            resultLauncher2.launch(Intent(this, BehaviorDiaryActivity::class.java).apply {
                putExtra("recordId", behavior.recordId.toString())
                putExtra("behaviorId", behavior.id.toString())
                putExtra("onlyShowCurrent", true)
            })
        }

        // Content stays interactive while a load is running.
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setOnRefreshListener { _ ->
            loadDiaries(true, selectedDate, currentTag)
        }
        refreshLayout.setOnLoadMoreListener { _ ->
            loadDiaries(false, selectedDate, currentTag)
        }
        tabLayout.addOnTabSelectedListener(DiaryTabListener(this))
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

        // The page query runs on the DB executor. DiaryPageConsumer receives the
        // same filters and refresh flag, and errors go to DiaryUpdateConsumer.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(DiaryPageQuery(Ref.ObjectRef<String>().apply { element = selection }, refresh, this))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryPageConsumer(this, timeFilter, contentFilter, refresh), DiaryUpdateConsumer(this, 0))
    }
}
