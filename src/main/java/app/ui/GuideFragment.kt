/*
 * First guide step. It lists the preset behaviors with negative scores as chips, all checked at
 * the start, and lets the user toggle them, add a custom one, or go on. Chip taps and results from
 * GuideCreateBehaviorActivity are handled by GuideResultListener. The create and next buttons use
 * GuideClickListener kinds 1 and 0.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.SimpleItemAnimator
import app.behavior.BehaviorPresets
import app.databinding.GuideBinding
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.adapter.GuideBehaviorAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class GuideFragment : BaseFragment() {
    var binding: GuideBinding? = null
    /**
     * Filtered once, when the fragment object is built. "score < 0" leaves out presets with a
     * score of 0.
     */
    private val negativeBehaviors: ArrayList<Behavior> =
        BehaviorPresets.allBehaviors.filterTo(ArrayList()) { it.score < 0 }
    /**
     * Because every negative preset starts checked, pressing next without any taps keeps them all.
     */
    val adapter = GuideBehaviorAdapter(R.layout.behavior_chip).apply {
        checkedBehaviors.addAll(negativeBehaviors)
    }
    /**
     * registerForActivityResult must be called before the fragment is created, and a field
     * initializer meets that rule.
     */
    val resultLauncher = registerForActivityResult(StartActivityForResult(), GuideResultListener(this))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GuideBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews() {
        adapter.setNewData(negativeBehaviors)
        binding!!.guideBehaviors.run {
            adapter = this@GuideFragment.adapter
            addItemDecoration(SpacingItemDecoration(AutoSizeUtils.dp2px(App.instance, 6f),
                AutoSizeUtils.dp2px(App.instance, 6f)))
            // Chips flow in rows and wrap. With scrolling off in both the layout manager and the
            // view, the chip list does not scroll on its own.
            val builder = ChipsLayoutManager.newBuilder(this@GuideFragment.context)
            builder.setScrollingEnabled(false)
            layoutManager = builder.build()
            setNestedScrollingEnabled(false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        binding!!.createBehavior.setOnClickListener(GuideClickListener(this, 1))
        // A separate GuideResultListener instance from the one given to resultLauncher. It holds
        // only the owner, so the two act the same.
        adapter.onItemClickListener = GuideResultListener(this)
        binding!!.guideGoNext.setOnClickListener(GuideClickListener(this, 0))
    }

    override fun loadData() {
    }
}
