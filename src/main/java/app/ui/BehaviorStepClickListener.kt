package app.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity

/**
 * clickType 0 moves the guide on with the checked behaviors. Any other value opens the screen for
 * creating a behavior.
 */
class BehaviorStepClickListener(fragment: BehaviorSelectFragment, clickType: Int) :
    View.OnClickListener {
    val clickType: Int
    val fragment: BehaviorSelectFragment

    init {
        this.clickType = clickType
        this.fragment = fragment
    }

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                (fragment.requireActivity() as GuideActivity).items = fragment.adapter.checkedBehaviors
                (fragment.requireActivity() as GuideActivity).run {
                    startTextAnimation()
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment, GuideFragment())
                    transaction.commitAllowingStateLoss()
                    (binding.viewA as LottieAnimationView).let {
                        it.setMinProgress(it.progress)
                        // The animation continues from its current progress up to 0.83, past the
                        // 0.66 limit set on the previous step.
                        it.setMaxProgress(0.83f)
                        it.playAnimation()
                    }
                    (binding.captionView as AppCompatTextView).text = getString(2132017523)
                }
            }

            else -> {
                Intent(fragment.requireContext(), GuideCreateBehaviorActivity::class.java).apply {
                    // The result returns through BehaviorSelectionListener.onActivityResult, which
                    // is registered with activityLauncher.
                    putExtra("KEY_IS_POSITIVE", true)
                    fragment.activityLauncher.launch(this)
                }
            }
        }
    }
}
