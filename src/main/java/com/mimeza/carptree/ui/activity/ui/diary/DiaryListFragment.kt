/*
 * Shows a list of diary entries with pull-to-refresh and load-more, and filters it by time and
 * content values chosen through a chip and behaviour tabs. onCreateView inflates the layout and
 * checks the required child views into binding. initViews then wires binding's views to listener
 * classes that call back into this fragment through the DiaryListHost members. loadData builds the
 * tabs, and loadDiaries turns the filters into a where clause and runs it off the main thread,
 * handing pages back on the main thread. Selection and filter state lives in the overridden fields
 * so those callbacks can read and change it.
 */
package com.mimeza.carptree.ui.activity.ui.diary

import layout.LayoutViews

import app.common.ResultContract

import callback.DiaryListCallback
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.DiaryListQueryFunction
import app.ui.callbacks.DiaryClickListener
import app.ui.callbacks.DiaryListHost
import app.ui.callbacks.DiaryPageConsumer
import app.ui.callbacks.DiaryPageQuery
import app.ui.callbacks.DiaryTabListener
import app.ui.callbacks.DiaryTabsConsumer
import app.ui.callbacks.DiaryUpdateConsumer
import app.ui.ErrorLogger

import app.ui.BaseFragment

import app.behavior.SchedulerHolder

import app.backup.AppUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.mimeza.carptree.business.util.CursorHelper
import com.mimeza.carptree.ui.adapter.DiaryListAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class DiaryListFragment : BaseFragment(), DiaryListHost {
    override val adapter: DiaryListAdapter = DiaryListAdapter()
    var binding: LayoutViews? = null
    override val cursorHelper = CursorHelper()
    override var selectedDate: Int? = null
    override var currentTag: String? = null
    /**
     * This is a field initializer because AndroidX requires registerForActivityResult to be called
     * before the fragment is created. Results are handed to a DiaryListCallback.
     */
    override val launcher =
        registerForActivityResult(ResultContract(6), DiaryListCallback(this))
    /**
     * Both start at -1, which is never a valid adapter position.
     */
    override var selectedId: Long = -1
    override var selectedPosition: Int = -1
    /**
     * These getters use binding!!, so they throw NullPointerException before onCreateView binds
     * the views and after onDestroyView clears them.
     */
    override val filterChip get() = binding!!.dateChip
    override val refreshLayout get() = binding!!.refreshLayout
    override val tabLayout get() = binding!!.behaviorTabs

    /**
     * Host callbacks that ask for a fragment manager get this fragment's child manager, not the
     * activity's.
     */
    override fun getSupportFragmentManager() = childFragmentManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false, so container only supplies layout parameters and the returned
        // view is added by the fragment machinery.
        val view = inflater.inflate(2131558542, container, false)
        // Each required child view is looked up in turn; the id of the first missing one is reported
        var id = 2131362000
        val chip = AppUtils.findChildViewById(2131362000, view) as Chip?
        if (chip != null) {
            id = 2131362307
            if ((AppUtils.findChildViewById(2131362307, view) as LinearLayout?) != null) {
                id = 2131362578
                val refreshLayout = AppUtils.findChildViewById(2131362578, view) as SmartRefreshLayout?
                if (refreshLayout != null) {
                    id = 2131362597
                    val recyclerView = AppUtils.findChildViewById(2131362597, view) as RecyclerView?
                    if (recyclerView != null) {
                        id = 2131362855
                        val tabLayout = AppUtils.findChildViewById(2131362855, view) as TabLayout?
                        if (tabLayout != null) {
                            id = 2131363034
                            if ((AppUtils.findChildViewById(2131363034, view) as TextView?) != null) {
                                // The root must be a LinearLayout. The LinearLayout and TextView
                                // children are only checked for presence and are not kept in
                                // binding.
                                val root = view as LinearLayout
                                binding = LayoutViews(root, chip, refreshLayout, recyclerView, tabLayout)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last id tried, so the message names the first view that was not
        // found. For example, a missing RecyclerView reports the name of 2131362597.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone after this point, and initViews dereferences binding with !!, so it
        // may only run while the view exists.
        binding = null
    }

    /**
     * DiaryClickListener's second argument tells a chip body click (0) from a close-icon click (1).
     */
    override fun initViews() {
        binding!!.dateChip.setOnClickListener(DiaryClickListener(this, 0))
        binding!!.dateChip.setOnCloseIconClickListener(DiaryClickListener(this, 1))
        binding!!.diaryList.adapter = adapter
        binding!!.diaryList.layoutManager = LinearLayoutManager(requireContext())
        // Item clicks and refresh or load-more events each get their own DiaryListCallback
        // instance bound to this fragment.
        adapter.setOnItemClickListener(DiaryListCallback(this))
        // With false, the list content stays usable while SmartRefreshLayout is loading.
        binding!!.refreshLayout.setDisableContentWhenLoading(false)
        binding!!.refreshLayout.setOnRefreshLoadMoreListener(DiaryListCallback(this))
        binding!!.behaviorTabs.addOnTabSelectedListener(DiaryTabListener(this))
    }

    // Builds the where clause from the optional filters and loads the matching diaries off the main thread
    override fun loadDiaries(refresh: Boolean, timeFilter: Int?, contentFilter: String?) {
        // With timeFilter 3 and contentFilter a'b, the clause becomes diaryText != '' and time ==
        // 3 and content == 'a''b'. The quote is doubled so it stays inside the SQL string literal.
        var query = "diaryText != ''"
        if (timeFilter != null) {
            query += " and time == ${timeFilter}"
        }
        if (contentFilter != null) {
            query += " and content == '${contentFilter.replace("'", "''")}'"
        }
        // The query runs on SchedulerHolder's executor and results come back on the main thread.
        // AutoDispose ties the subscription to this fragment.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(DiaryPageQuery(Ref.ObjectRef<String>().apply { element = query }, refresh, this))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryPageConsumer(this, timeFilter, contentFilter, refresh), DiaryUpdateConsumer(this, 0))
    }

    override fun loadData() {
        // Steps run in order: the distinct behaviour names on SchedulerHolder's executor, their
        // beans on the io scheduler, then the tabs on the main thread.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BehaviorQueryFunction.RECORD_CONTENTS)
            .observeOn(Schedulers.io())
            .map(DiaryListQueryFunction(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(DiaryTabsConsumer(this), ErrorLogger.defaultErrorLogger)
    }
}
