package com.mimeza.carptree.ui.activity

import app.databinding.GuideActivityBinding
import app.schedule.DispatchingClickListener
import app.ui.PlanSettingFragment
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.GuideAnimatorListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration

/**
 * First-run guide. It hosts the steps in R.id.fragment: PlanSettingFragment (aspiration), then
 * BehaviorSelectFragment (good habits, kept in [items]) and GuideFragment (bad habits, kept in
 * [selectedItems]). GuideConsumer saves them all; the seed animation then ends the guide through
 * GuideAnimatorListener(this, 0).
 */
class GuideActivity : BaseActivity() {

    lateinit var binding: GuideActivityBinding

    var originalAspiration: OriginalAspiration? = null

    var items: List<Behavior> = ArrayList()

    var selectedItems: List<Behavior> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun bindViews() {
        binding = GuideActivityBinding.bind(findViewById(R.id.guide_root))
        binding.lottieViewSeed.addAnimatorListener(GuideAnimatorListener(this, 0))
        findViewById<android.view.View>(R.id.guide_skip).setOnClickListener(DispatchingClickListener(this, 6))
        binding.captionView.text = getString(R.string.guide_caption_plan)
    }

    override fun loadData() {
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment, PlanSettingFragment()).commit()
        }
    }

    /**
     * Fades the step caption in; the caller sets the new caption text right after.
     */
    fun startTextAnimation() {
        binding.captionView.alpha = 0f
        binding.captionView.animate().alpha(1f).setDuration(600).start()
    }
}
