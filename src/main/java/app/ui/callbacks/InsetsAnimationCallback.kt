package app.ui.callbacks

import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity

/**
 * android.view.WindowInsetsAnimation.Callback implementation that shows the
 * activity's toolbar while the IME is visible and hides it otherwise.
 */
class InsetsAnimationCallback(
    @JvmField val view: View,
    @JvmField val activity: BehaviorDiaryActivity
) : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
    /**
     * Insets pass through unchanged. Toolbar visibility changes only at animation start and end.
     */
    override fun onProgress(
        windowInsets: WindowInsets,
        list: MutableList<WindowInsetsAnimation?>
    ): WindowInsets {
        return windowInsets
    }

    override fun onStart(
        windowInsetsAnimation: WindowInsetsAnimation,
        bounds: WindowInsetsAnimation.Bounds
    ): WindowInsetsAnimation.Bounds {
        // The root insets are asserted non-null here, so a detached view throws. onEnd skips the
        // update instead.
        if (this.view.rootWindowInsets!!.isVisible(WindowInsets.Type.ime())) {
            activity.getToolbar().visibility = View.VISIBLE
        } else {
            activity.getToolbar().visibility = View.GONE
        }
        return super.onStart(windowInsetsAnimation, bounds)
    }

    /**
     * The IME state is checked again at the end because it may differ from the state seen at
     * start.
     */
    override fun onEnd(animation: android.view.WindowInsetsAnimation) {
        super.onEnd(animation)
        val rootWindowInsets = this.view.rootWindowInsets
        if (rootWindowInsets != null) {
            if (rootWindowInsets.isVisible(WindowInsets.Type.ime())) {
                activity.getToolbar().visibility = View.VISIBLE
            } else {
                activity.getToolbar().visibility = View.GONE
            }
        }
    }
}
