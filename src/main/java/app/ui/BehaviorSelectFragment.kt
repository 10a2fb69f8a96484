/*
 * Shows the guide's behavior selection step. Preset behaviors with a positive score appear as
 * chips, and all of them start checked. binding is assigned only in onCreateView, so initViews
 * fails on its !! if it runs earlier. Chip taps, the next button and the create-own text go to
 * BehaviorSelectionListener and BehaviorStepClickListener, which share this fragment's adapter and
 * its checkedBehaviors. Behaviors made in the creation activity return through activityLauncher
 * and are added as checked.
 */
package app.ui

import com.mimeza.carptree.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.behavior.BehaviorPresets
import app.common.ResultContract
import app.databinding.BehaviorSelectBinding
import app.views.ViewLookup
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mimeza.carptree.App
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.adapter.GuideBehaviorAdapter
import me.jessyan.autosize.utils.AutoSizeUtils

class BehaviorSelectFragment : BaseFragment() {
    /**
     * The standard library's filter builds an ArrayList, so the cast succeeds. Every preset kept
     * here is also added to checkedBehaviors just below.
     */
    val behaviors = BehaviorPresets.allBehaviors.filter { it.score > 0 } as ArrayList<Behavior>
    val adapter = GuideBehaviorAdapter().apply {
        checkedBehaviors.addAll(behaviors)
    }
    /**
     * The Activity Result API requires registration before the fragment starts, so it is done when
     * the fragment is constructed. Results go to BehaviorSelectionListener.onActivityResult.
     */
    val activityLauncher = registerForActivityResult(ResultContract(6), BehaviorSelectionListener(fragment = this))
    var binding: BehaviorSelectBinding? = null

    override fun loadData() {
    }


    override fun initViews() {
        adapter.setNewData(behaviors)
        binding!!.run {
            // Chips get 6 dp of spacing on both axes, converted to pixels through AutoSizeUtils.
            behaviorChips.addItemDecoration(
                SpacingItemDecoration(
                    AutoSizeUtils.dp2px(
                        App.instance,
                        6f
                    ), AutoSizeUtils.dp2px(App.instance, 6f)
                )
            )
            val builder = ChipsLayoutManager.newBuilder(context)
            // Scrolling is turned off here, and nested scrolling is disabled below, so the chip
            // list does not scroll on its own.
            builder.setScrollingEnabled(false)
            behaviorChips.layoutManager = builder.build()
            behaviorChips.adapter = adapter
            behaviorChips.isNestedScrollingEnabled = false
            (behaviorChips.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Type 0 on the next button moves to the next guide step, and type 1 on the create-own
            // text opens the behavior editor.
            nextButton.setOnClickListener(
                BehaviorStepClickListener(
                    this@BehaviorSelectFragment,
                    0
                )
            )
            createOwnText.setOnClickListener(
                BehaviorStepClickListener(
                    this@BehaviorSelectFragment,
                    1
                )
            )
            // Tapping a chip toggles that behavior's membership in checkedBehaviors.
            adapter.onItemClickListener = BehaviorSelectionListener(this@BehaviorSelectFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_behavior_select, container, false)
        // Remembers which required child view is being looked up, for the error message
        var missingId = R.id.guide_next_button
        // The required views are looked up one after another. The first one that is absent leaves
        // its ID in missingId and falls through to the throw at the end.
        val button = ViewLookup.findView(R.id.guide_next_button, view) as Button?
        if (button != null) {
            missingId = R.id.daily_recycler_view
            val recyclerView = ViewLookup.findView(R.id.daily_recycler_view, view) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.tv_create_behavior
                val textView = ViewLookup.findView(R.id.tv_create_behavior, view) as TextView?
                if (textView != null) {
                    // This cast assumes the layout's root is a LinearLayout, and any other root
                    // type throws ClassCastException.
                    val root = view as LinearLayout
                    binding = BehaviorSelectBinding(root, button, recyclerView, textView)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
