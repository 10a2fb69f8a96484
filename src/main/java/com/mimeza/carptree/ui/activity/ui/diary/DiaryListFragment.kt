package com.mimeza.carptree.ui.activity.ui.diary

import layout.LayoutViews

import contract.ResultContract

import callback.ChipClickListener
import callback.DiaryErrorConsumer
import callback.DiaryListCallback
import callback.DiaryMapper
import callback.DiaryQueryMapper
import callback.DiaryResultConsumer
import callback.DiaryTabListener
import callback.ErrorLogger
import callback.InitDataConsumer
import callback.InitMapper

import base.BaseFragment

import executor.BackgroundExecutor

import viewutil.ViewFinder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.d_2

import com.mimeza.carptree.business.util.CursorHelper
import com.mimeza.carptree.ui.adapter.DiaryListAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class DiaryListFragment : BaseFragment() {
    val adapter: DiaryListAdapter = DiaryListAdapter()
    var binding: LayoutViews? = null
    val cursorHelper = CursorHelper()
    var selectedTime: Int? = null
    var filterContent: String? = null
    val launcher =
        registerForActivityResult(ResultContract(6), DiaryListCallback(this))
    var selectedId: Long = -1
    var selectedPosition: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558542, container, false)
        // Each required child view is looked up in turn; the id of the first missing one is reported
        var id = 2131362000
        val chip = ViewFinder.findChildView(2131362000, view) as Chip?
        if (chip != null) {
            id = 2131362307
            if ((ViewFinder.findChildView(2131362307, view) as LinearLayout?) != null) {
                id = 2131362578
                val refreshLayout = ViewFinder.findChildView(2131362578, view) as SmartRefreshLayout?
                if (refreshLayout != null) {
                    id = 2131362597
                    val recyclerView = ViewFinder.findChildView(2131362597, view) as RecyclerView?
                    if (recyclerView != null) {
                        id = 2131362855
                        val tabLayout = ViewFinder.findChildView(2131362855, view) as TabLayout?
                        if (tabLayout != null) {
                            id = 2131363034
                            if ((ViewFinder.findChildView(2131363034, view) as TextView?) != null) {
                                // The inflated root must be a LinearLayout, otherwise this cast
                                // throws.
                                val root = view as LinearLayout
                                binding = LayoutViews(root, chip, refreshLayout, recyclerView, tabLayout)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last lookup tried, which is the first view that was missing, so the
        // exception names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone after this point, and initView dereferences binding with !!, so it
        // may only run while the view exists.
        binding = null
    }

    /**
     * ChipClickListener's second argument tells a chip body click (0) from a close-icon click (1).
     */
    override fun initView() {
        (binding!!.first as Chip).setOnClickListener(ChipClickListener(this, 0))
        (binding!!.first as Chip).setOnCloseIconClickListener(ChipClickListener(this, 1))
        (binding!!.third as RecyclerView).adapter = adapter
        (binding!!.third as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        adapter.setOnItemClickListener(DiaryListCallback(this))
        (binding!!.second as SmartRefreshLayout).B = false
        (binding!!.second as SmartRefreshLayout).q(DiaryListCallback(this))
        (binding!!.fourth as TabLayout).addOnTabSelectedListener(DiaryTabListener(this))
    }

    // Builds the where clause from the optional filters and loads the matching diaries off the main thread
    fun loadDiaries(append: Boolean, seletedDate: Int?, content: String?) {
        // Entries with empty diaryText are always excluded, whatever filters are added.
        var query = "diaryText != ''"
        if (seletedDate != null) {
            query += " and time == ${seletedDate}"
        }
        if (content != null) {
            // Single quotes are doubled so the content cannot end the SQL literal: it's becomes
            // 'it''s'. The match is exact, not a substring search.
            query += " and content == '${content.replace("'", "''")}'"
        }
        // The query runs on BackgroundExecutor and results come back on the main thread.
        // AutoDispose ties the subscription to this fragment.
        Observable.just(1)
            .observeOn(Schedulers.from(BackgroundExecutor.executor))
            .map(DiaryQueryMapper(query, append, this))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(d_2.a(this)))
            .subscribe(DiaryResultConsumer(this, seletedDate, content, append), DiaryErrorConsumer(this, 1))
    }

    override fun initData() {
        // Steps run in order: InitMapper on BackgroundExecutor, then DiaryMapper on the io
        // scheduler, then the consumer on the main thread.
        Observable.just(1)
            .observeOn(Schedulers.from(BackgroundExecutor.executor))
            .map(InitMapper.INSTANCE)
            .observeOn(Schedulers.io())
            .map(DiaryMapper(this, 1))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(d_2.a(this)))
            .subscribe(InitDataConsumer(this), ErrorLogger.INSTANCE)
    }
}
