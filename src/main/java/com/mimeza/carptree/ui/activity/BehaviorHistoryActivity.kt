/*
 * Lists past behaviors page by page, with load-more but no pull-to-refresh. loadBehaviors runs
 * BackupFunction on the I/O executor, logs each result, and on the main thread passes the result
 * to HistoryDataConsumer with index 0, or an error to the same class with index 1. One
 * BehaviorHistoryClickListener type serves both item taps and load-more. The adapter and refresh
 * layout are public.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.BackupFunction
import autodispose2.AutoDispose
import app.behavior.SchedulerHolder
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorHistoryClickListener
import app.ui.callbacks.ErrorHandlers
import app.ui.callbacks.HistoryDataConsumer
import app.ui.callbacks.HistoryViewFinder
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.BehaviorHistoryAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class BehaviorHistoryActivity : BaseActivity(1) {

    override fun getLayoutId() = R.layout.a_behavior_history

    val refreshLayout: SmartRefreshLayout by lazy(HistoryViewFinder(this, 0))

    private val historyRecyclerView: RecyclerView by lazy(HistoryViewFinder(this, 1))

    private val emptyView: View by lazy(HistoryViewFinder(this, 2))

    val historyAdapter = BehaviorHistoryAdapter()

    val pageSize = 20

    override val pageTitle: String
        get() = getString(R.string.record_history_1)

    override fun loadData() {
        // The first load starts as soon as the page loads its data. loadBehaviors is public, so it
        // can run again for later loads.
        loadBehaviors()
    }

    override fun bindViews() {
        historyRecyclerView.adapter = historyAdapter
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
        historyAdapter.setOnItemClickListener(BehaviorHistoryClickListener(this))

        // Refresh is turned off, so only the load-more gesture starts a new load, handled by the
        // same listener type as item clicks.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener(BehaviorHistoryClickListener(this))
    }

    /**
     * 加载数据
     */
    fun loadBehaviors() {
        // AutoDispose ends the subscription at the lifecycle event opposite to the one current
        // when it was made, so a result that arrives after the page closes is dropped.
        Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.ioExecutor))
                .map(
                        BackupFunction(this, 1)
                )
                .doOnNext(ErrorHandlers.logNext)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(HistoryDataConsumer(this, 0), HistoryDataConsumer(this, 1))
    }
}
