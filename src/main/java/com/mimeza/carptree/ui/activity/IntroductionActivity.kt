/*
 * Shows a five-page image guide in a BGABanner. The enter and skip views are registered with the
 * banner and handed to BannerDelegate(this, 7). If the INTRODUCED preference is already true, the
 * enter button gets the intro_back label instead of its layout text.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.LazyValueProvider
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGABannerUtil
import com.mimeza.carptree.R
import com.google.android.material.appbar.MaterialToolbar
import delegates.BannerDelegate
import app.schedule.ServiceLocator

class IntroductionActivity : BaseActivity(1) {

    /**
     * The value is resolved on first access and reused afterwards, so both reads in bindViews get
     * the same instance.
     */
    val bannerLazy = lazy(LazyValueProvider(this, 0))

    override fun getLayoutId(): Int = R.layout.guide_activity
    override val pageTitle: String get() = getString(R.string.app_introduce)
    override fun loadData() {
        //do nothing
    }

    override fun setupToolbar() {

        findViewById<TextView>(R.id.page_title)?.apply {
            text = pageTitle
        }
        findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            title = pageTitle
            setSupportActionBar(this)
            // Hides the up arrow, so the toolbar offers no back navigation.
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.show()
        }
    }

    override fun bindViews() {
        val banner = bannerLazy.value as BGABanner
        val scaleType = ImageView.ScaleType.FIT_CENTER
        // The array order sets the page order. The loop below is hard-coded to 5, so adding or
        // removing a page means changing both the array and the loop bound.
        val pageIndex = intArrayOf(
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_5
        )
        val pages = ArrayList<View>()
        for (index in 0 until 5) {
            pages.add(BGABannerUtil.getItemImageView(banner.context, pageIndex[index], scaleType))
        }
        banner.setData(pages)

        val bannerView = bannerLazy.value as BGABanner
        // Enter and skip views share the banner's click listener, which calls BannerDelegate(this, 7).
        bannerView.setEnterSkipViewIdAndDelegate(R.id.introduced, R.id.skip, BannerDelegate(this, 7))

        // Only the label changes; the delegate set above handles the click either way.
        if (ServiceLocator.getPreferenceStore().prefs.getBoolean("INTRODUCED", false)) {
            findViewById<Button>(R.id.introduced).setText(R.string.intro_back)
        }
    }
}
