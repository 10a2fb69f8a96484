package delegates

import android.app.Activity
import cn.bingoogolapple.bgabanner.BGABanner

/**
 * Enter and skip buttons of a guide banner; kind 7 closes the introduction screen.
 */
class BannerDelegate(private val target: Any, private val kind: Int) : BGABanner.GuideDelegate {
    override fun onClickEnterOrSkip() {
        (target as Activity).finish()
    }
}
