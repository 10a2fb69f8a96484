/*
 * Reacts to the end or cancel of an animation on either the guide screen or the daily to-do
 * fragment, chosen by index. With index 0, the end of the seed animation hides it, initializes
 * ServiceLocator, marks the guide introduced and moves to the home screen; a cancel only hides it.
 * Any other index treats the target as a DailyToDoFragment and hides its animation container when
 * the animation ends.
 */
package app.ui.callbacks

import android.animation.Animator
import android.content.Intent
import android.view.View
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

/**
 * The target is cast to the type the index implies, so a mismatched pair throws
 * ClassCastException.
 */
class GuideAnimatorListener(val target: Any, val index: Int) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        when (index) {
            0 -> {
                val activity = target as GuideActivity
                with(activity) {
                    binding.lottieViewSeed.visibility = View.GONE
                    ServiceLocator.initialize()
                    // set as introduced
                    PreferenceStore.putBoolean("INTRODUCED", true)
                    // transfer to homepage
                    startActivity(Intent(this, HomeActivity::class.java))
                    // The guide is done: Back from Home must not return to it.
                    finish()
                }
            }
            else -> {
                val fragment = target as DailyToDoFragment
                fragment.binding!!.animationContainer.visibility = View.INVISIBLE
            }
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
        when (index) {
            0 -> {
                val activity = target as GuideActivity
                with(activity) {
                    binding.lottieViewSeed.visibility = View.GONE
                }
            }
        }
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
