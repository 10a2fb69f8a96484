/*
 * Hides one of two Lottie views on the home fragment once its animation finishes, with kind
 * choosing which view. The start, repeat and cancel callbacks do nothing.
 */
package app.home

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment

class HomeAnimationListener(
    val fragment: HomeFragment,
    val kind: Int,
) : Animator.AnimatorListener {
    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled animation still ends with
     * its view hidden.
     */
    override fun onAnimationCancel(animation: Animator) {
    }

    /**
     * Kind 0 hides the right animation and any other kind hides the left. View.INVISIBLE
     * keeps the layout space.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val binding = fragment.binding!!
                (binding.lottieTree as LottieAnimationView).visibility = View.INVISIBLE
            }
            else -> {
                val binding = fragment.binding!!
                (binding.predictScore as LottieAnimationView).visibility = View.INVISIBLE
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
