/*
 * Shows diary entries in a pull-to-refresh, load-more list, with tabs built from a query result
 * and a chip for filtering. The activity implements DiaryListHost and exposes its state to the
 * listener and consumer classes it wires up: current tag, selected date, selected row and id,
 * cursor helper, adapter, views and the result launcher. loadData fills the tabs and loads the
 * first page, and bindViews registers the listeners. Queries run on SchedulerHolder.executor,
 * results are applied on the main thread, and each chain is disposed through the activity's
 * lifecycle.
 */
package com.mimeza.carptree.ui.activity

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.behavior.SchedulerHolder
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.DiaryListQueryFunction
import app.ui.callbacks.DiaryClickListener
import app.ui.callbacks.DiaryListHost
import app.ui.callbacks.DiaryPageConsumer
import app.ui.callbacks.DiaryPageQuery
import app.ui.callbacks.DiaryTabListener
import app.ui.callbacks.DiaryTabsConsumer
import app.ui.callbacks.DiaryUpdateConsumer
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import callback.DiaryListCallback
import com.mimeza.carptree.R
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

class DiaryListActivity : BaseActivity(), DiaryListHost {
    override var currentTag: String? = null
    override var selectedDate: Int? = null
    override val adapter = DiaryListAdapter()
    override val cursorHelper = CursorHelper()
    /**
     * selectedPosition and selectedId start at -1 and -1L, before any row has been chosen.
     */
    override var selectedPosition = -1
    override var selectedId = -1L
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, and a field
     * initialiser meets that rule. DiaryListCallback receives the returned result.
     */
    override val launcher = registerForActivityResult(StartActivityForResult(), DiaryListCallback(this))

    override val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    override val filterChip: Chip by lazy { findViewById<Chip>(R.id.chip_filter) }
    override val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }

    override fun getLayoutId() = R.layout.activity_diary_list
    override val pageTitle: String
        get() = getString(R.string.diary_list_label)

    override fun loadData() {
        // The distinct behaviour names are read on the DB executor and become the tabs after
        // the "all" tab.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BehaviorQueryFunction.RECORD_CONTENTS)
            .map(DiaryListQueryFunction(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryTabsConsumer(this), { err ->
                Toaster.show(err.message)
            })

        // The first load uses refresh true and no filters, so it starts from the top of the
        // unfiltered list. It runs independently of the tab query above, and either may finish
        // first.
        loadDiaries(true, null, null)
    }


    override fun bindViews() {
        filterChip.setOnClickListener(DiaryClickListener(this, 0))

        // Closing the chip drops the date filter and keeps the tag.
        filterChip.setOnCloseIconClickListener(DiaryClickListener(this, 1))

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener(DiaryListCallback(this))

        // With this set to false, the list stays scrollable and clickable while a page is loading.
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setOnRefreshLoadMoreListener(DiaryListCallback(this))
        tabLayout.addOnTabSelectedListener(DiaryTabListener(this))
    }

    override fun loadDiaries(refresh: Boolean, timeFilter: Int?, contentFilter: String?) {
        // Rows with an empty diaryText are always excluded, whatever filters are added after this.
        var selection = "diaryText != ''"
        if (timeFilter != null) {
            // The Int goes straight into the SQL; for example, 5 gives "diaryText != '' and time
            // == 5".
            selection += " and time == $timeFilter"
        }
        // For example, a content value of don't becomes content == 'don''t'.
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
