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
     * Android's Animator also calls onAnimationEnd after a cancel, so a cancelled animation still
     * hides its view.
     */
    override fun onAnimationCancel(p0: Animator) {
    }

    /**
     * Kind 0 hides the right animation and any other kind hides the left. Visibility 4 is
     * View.INVISIBLE, which keeps the layout space.
     */
    override fun onAnimationEnd(p0: Animator) {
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

    override fun onAnimationRepeat(p0: Animator) {
    }

    override fun onAnimationStart(p0: Animator) {
    }
}
