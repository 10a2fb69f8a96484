package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import bannerkit.ImageSize
import app.ui.callbacks.BaseActivity
import callbacks.IntroViewLookup
import cn.bingoogolapple.bgabanner.BGABanner
import com.mimeza.carptree.R
import com.google.android.material.appbar.MaterialToolbar
import delegates.BannerDelegate
import app.schedule.ServiceLocator

/**
 * A guide screen: five drawables in a banner with shared enter and skip buttons.
 */
class IntroductionActivity : BaseActivity(1) {

    val bannerLazy = lazy(IntroViewLookup(this, 0))

    override fun getLayoutId(): Int = R.layout.guide_activity
    override fun getPageTitle(): String = getString(R.string.app_introduce)
    override fun loadData() {
        //do nothing
    }

    override fun setupToolbar() {

        findViewById<TextView>(R.id.page_title)?.apply {
            text = getPageTitle()
        }
        findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            title = getPageTitle()
            setSupportActionBar(this)
            supportActionBar?.m(false)
            supportActionBar?.r()
        }
    }

    override fun bindViews() {
        val config = ImageSize(1080.0f, 1700.0f, 1080, 1600)
        val banner = bannerLazy.value as BGABanner
        val scaleType = ImageView.ScaleType.FIT_CENTER
        val pageIndex = intArrayOf(
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_5
        )
        if (scaleType != null) {
            banner.v = scaleType
        }
        val pages = ArrayList<View>()
        // The bound 5 must equal the size of pageIndex; adding a guide image means changing both.
        for (index in 0 until 5) {
            pages.add(com.bumptech.glide.e_2.t(banner.context, pageIndex[index], config, banner.v))
        }
        banner.setData(pages)

        val bannerView = bannerLazy.value as BGABanner
        // BannerDelegate(this, 7) is set before the buttons are wired.
        bannerView.L = BannerDelegate(this, 7)
        // Enter and skip views share the banner's click listener
        val clickListener = bannerView.N
        val enterView = (bannerView.context as Activity).findViewById<View>(R.id.introduced)
        bannerView.K = enterView
        enterView.setOnClickListener(clickListener)
        val skipView = (bannerView.context as Activity).findViewById<View>(R.id.skip)
        bannerView.J = skipView
        skipView.setOnClickListener(clickListener)
        bannerView.a(0, 0.0f)

        // The enter button is the same R.id.introduced view wired above; after the first
        // introduction it shows intro_back.
        if (ServiceLocator.getPreferenceStore().prefs.getBoolean("INTRODUCED", false)) {
            findViewById<Button>(R.id.introduced).setText(R.string.intro_back)
        }
    }
}
