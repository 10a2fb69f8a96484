/*
 * Drives the header's collapse effect from the app bar's scroll offset. The offset becomes an
 * expanded ratio from 0 (collapsed) to 1 (expanded). Near collapse, the growing-tree animation
 * stops and the toolbar content shows; near full expansion, the animation plays again.
 */
package app.daily

import android.view.View
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import com.google.android.material.appbar.AppBarLayout

class AppBarOffsetListener(private val fragment: DailyToDoFragment) :
    AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange: Int = appBarLayout.totalScrollRange
        // 1 表示完全展开，0 表示完全折叠
        val expandedRatio: Double =
            ((verticalOffset + totalScrollRange) * 1.0f / totalScrollRange).toDouble()
        // Example: with totalScrollRange 400, an offset of -380 gives (−380+400)/400 = 0.05, so
        // the tree is hidden and the toolbar content shows. An offset of -360 gives exactly 0.1,
        // so the toolbar content stays hidden.
        if (expandedRatio < 0.1) {
            val lottieViewGrowingTree = fragment.lottieViewGrowingTree
            lottieViewGrowingTree.cancelAnimation()
            lottieViewGrowingTree.setVisibility(View.INVISIBLE)
            fragment.layoutToolbarContent.visibility = View.VISIBLE
        } else {
            fragment.layoutToolbarContent.visibility = View.INVISIBLE
        }

        // Between 0.1 and 0.8 the tree is left as it is. The isAnimating check stops every offset
        // callback from restarting playback.
        if (expandedRatio > 0.8) {
            val lottieViewGrowingTree = fragment.lottieViewGrowingTree
            if (!lottieViewGrowingTree.isAnimating) {
                lottieViewGrowingTree.setVisibility(View.VISIBLE)
                lottieViewGrowingTree.playAnimation()
            }
        }
    }
}
