package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.behavior.SchedulerHolder
import app.schedule.DispatchingClickListener
import app.ui.callbacks.AspirationListConsumer
import app.ui.callbacks.AspirationLoadFunction
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.ErrorHandlers
import app.ui.callbacks.ListActivityViewProvider
import app.ui.callbacks.OriginalAspirationClickListener
import app.ui.callbacks.OriginalAspirationListListener
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.OriginalAspirationListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The aspiration list, 10 per page. Mode 1 browses (tap opens the detail), mode 2 picks the
 * aspiration shown on the Daily page and widget (SHOW_DAILY_ORIGINAL_ASPIRATION_ID). Opened with
 * KEY_ENTRY_MODE 2 it starts in picking mode and closes after the pick.
 */
class OriginalAspirationListActivity : BaseActivity(1) {
    val adapter = OriginalAspirationListAdapter()

    /** 1 browse, 2 opened only to pick. */
    var entryMode = 1

    /** The toolbar's more icon, shown only while the list has items. */
    val moreIcon: Lazy<ImageView> = lazy { ListActivityViewProvider(this, 2).invoke() as ImageView }

    /** The toolbar's add entry. */
    val actionLayout: Lazy<View> = lazy { ListActivityViewProvider(this, 13).invoke() as TextView }

    /** The anchor of the more popup. */
    val moreButton: Lazy<View> = lazy { ListActivityViewProvider(this, 2).invoke() as ImageView }

    private val backButton: ImageView by lazy { ListActivityViewProvider(this, 1).invoke() as ImageView }
    private val browseLayout: View by lazy { ListActivityViewProvider(this, 3).invoke() as View }
    private val pickLayout: View by lazy { ListActivityViewProvider(this, 4).invoke() as View }
    private val refreshView: SmartRefreshLayout by lazy { ListActivityViewProvider(this, 7).invoke() as SmartRefreshLayout }
    private val listView: RecyclerView by lazy { ListActivityViewProvider(this, 8).invoke() as RecyclerView }
    private val titleText: TextView by lazy { ListActivityViewProvider(this, 10).invoke() as TextView }
    private val cancelText: TextView by lazy { ListActivityViewProvider(this, 11).invoke() as TextView }
    private val confirmText: TextView by lazy { ListActivityViewProvider(this, 12).invoke() as TextView }

    override fun getLayoutId() = R.layout.activity_original_aspiration_list

    override val pageTitle: String
        get() = getString(R.string.original_aspiration_title)

    override fun readIntentExtras() {
        entryMode = intent.getIntExtra("KEY_ENTRY_MODE", 1)
    }

    fun refreshLayout(): SmartRefreshLayout = refreshView

    override fun bindViews() {
        readIntentExtras()
        adapter.mode = entryMode
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
        val listener = OriginalAspirationListListener(this)
        adapter.setOnItemClickListener(listener)
        refreshView.setEnableRefresh(false)
        refreshView.setOnLoadMoreListener(listener)
        backButton.setOnClickListener(DispatchingClickListener(this, 2))
        moreButton.value.setOnClickListener(OriginalAspirationClickListener(this, 0))
        cancelText.setOnClickListener(OriginalAspirationClickListener(this, 1))
        confirmText.setOnClickListener(OriginalAspirationClickListener(this, 2))
        titleText.text = pageTitle
        updateToolbar()
    }

    override fun loadData() {
        loadList(true)
    }

    /** The list may have changed on the Set or Detail screen. */
    override fun onRestart() {
        super.onRestart()
        loadList(true)
    }

    /** Browse mode shows back/title/more/add; picking mode shows cancel and confirm. */
    fun updateToolbar() {
        browseLayout.visibility = if (adapter.mode == 2) View.GONE else View.VISIBLE
        pickLayout.visibility = if (adapter.mode == 2) View.VISIBLE else View.GONE
    }

    /** Loads the first page again (refresh) or the next page. */
    fun loadList(refresh: Boolean) {
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(AspirationLoadFunction(refresh, this))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { refreshView.finishLoadMore() }
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(AspirationListConsumer(refresh, this), ErrorHandlers.SAVE_ASPIRATION)
    }
}
