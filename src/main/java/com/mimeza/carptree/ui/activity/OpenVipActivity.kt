/*
 * Two loads start together. Product details come from BillingLoader(6) and BillingLoader(5), which
 * ListMerger zips into one list for OpenVipConsumer mode 0. The purchase refresh reports to
 * OpenVipConsumer modes 1 and 2 after the loading dialog opens. Both subscriptions sit in one
 * CompositeDisposable that onDestroy disposes. updateVipState reads only stored values, so at bind
 * time it shows the last stored state before any load finishes.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.ProStatus
import app.billing.BillingLoader
import app.billing.BillingManager
import app.popup.listener.ActionDispatcher
import app.schedule.PreferenceStore
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BillingClickListener
import app.ui.callbacks.ListMerger
import app.ui.callbacks.OpenVipConsumer
import app.ui.callbacks.OpenVipViewLookup
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.OpenVipGpAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The VIP page: lists the Google Play subscriptions and the lifetime product, buys the selected
 * one and shows the VIP state that the last purchase refresh stored.
 */
class OpenVipActivity : BaseActivity() {
    /**
     * The views below are found on first use through OpenVipViewLookup, indexes 0 to 5.
     */
    val vipAdapter = OpenVipGpAdapter()
    val vipBadge = lazy(OpenVipViewLookup(this, 0))
    val vipStateLayout = lazy(OpenVipViewLookup(this, 1))
    val productsLayout = lazy(OpenVipViewLookup(this, 2))
    val vipHeader = lazy(OpenVipViewLookup(this, 3))
    val vipState = lazy(OpenVipViewLookup(this, 4))
    val vipTitle = lazy(OpenVipViewLookup(this, 5))
    private val disposables = CompositeDisposable()

    override fun getLayoutId() = R.layout.activity_open_vip

    override val pageTitle: String
        get() = getString(R.string.open_vip_title)

    override fun bindViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_vip_products)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = vipAdapter
        // Clicks on a row's child views go to ActionDispatcher mode 0.
        vipAdapter.setOnItemChildClickListener(ActionDispatcher(this, 0))
        // The buy button and the subscription tip share BillingClickListener, with modes 0 and 1.
        findViewById<View>(R.id.btn_buy_vip).setOnClickListener(BillingClickListener(this, 0))
        findViewById<View>(R.id.tv_subscription_tip).setOnClickListener(BillingClickListener(this, 1))
        updateVipState(this)
    }

    override fun loadData() {
        // Subscriptions (sorted by ListMerger) come first, then the lifetime product.
        @Suppress("UNCHECKED_CAST")
        val subs = Observable.create(BillingLoader(6)) as Observable<MutableList<Any?>>
        @Suppress("UNCHECKED_CAST")
        val lifetime = Observable.create(BillingLoader(5)) as Observable<MutableList<Any?>>
        // zip waits for one list from each source and pairs them. If either source fails,
        // ListMerger.onError runs; if either completes without emitting, no merged list is
        // delivered.
        disposables.add(
            Observable.zip(subs, lifetime, ListMerger)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OpenVipConsumer(this, 0)) { ListMerger.onError(it) }
        )
        showLoadingDialog()
        // There is no observeOn here, so the purchase consumers run on whatever thread
        // loadPurchases emits on.
        disposables.add(BillingManager.loadPurchases().subscribe(OpenVipConsumer(this, 1), OpenVipConsumer(this, 2)))
    }

    override fun onDestroy() {
        // Disposing before super stops both loads, so no result reaches a destroyed page.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        /** Shows the stored VIP state: the VIP type with a badge, or the not-VIP text. */
        fun updateVipState(a: OpenVipActivity) {
            // A companion function, so the activity is passed in. The nullable casts below let a
            // lookup give null, which skips that view.
            val isVip = ProStatus.isPro()
            // The type text needs both pro status and a non-empty stored type: a pro user with an
            // empty stored type sees the badge together with the not-VIP text.
            val vipType = PreferenceStore.readString("USER_VIP_TYPE")
            (a.vipBadge.value as AppCompatImageView?)?.visibility = if (isVip) View.VISIBLE else View.GONE
            (a.vipState.value as TextView?)?.text =
                if (isVip && !vipType.isNullOrEmpty()) vipType else a.getString(R.string.vip_state_none)
        }
    }
}
