package app.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.mimeza.carptree.R

/**
 * Hand-written view binding of activity_guide. [viewA] is the growing-tree animation, [captionView] the
 * step caption and [lottieViewSeed] the seed animation played after saving. [mListener] is the
 * seed view again: while it shows, the guide has already been saved.
 */
class GuideActivityBinding(
    @JvmField val root: FrameLayout,
    @JvmField val viewA: LottieAnimationView,
    @JvmField val captionView: AppCompatTextView,
    @JvmField val mListener: View,
    @JvmField val lottieViewSeed: LottieAnimationView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun bind(root: View): GuideActivityBinding {
            val seed = root.findViewById<LottieAnimationView>(R.id.lottie_view_seed)
            return GuideActivityBinding(
                root as FrameLayout,
                root.findViewById(R.id.lottie_view_tree),
                root.findViewById(R.id.guide_caption),
                seed,
                seed,
            )
        }
    }
}
