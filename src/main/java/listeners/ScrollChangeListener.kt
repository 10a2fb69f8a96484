package listeners

import android.view.ViewTreeObserver
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment

/**
 * Before API 23 (no View.OnScrollChangeListener): a downward scroll of the home list schedules
 * the tree bubble, like HomeScrollListener.
 */
class ScrollChangeListener(private val fragment: HomeFragment) : ViewTreeObserver.OnScrollChangedListener {
    private var lastScrollY = 0

    override fun onScrollChanged() {
        val scrollY = fragment.binding.scrollView.scrollY
        if (scrollY > lastScrollY) {
            fragment.scheduleBubble()
        }
        lastScrollY = scrollY
    }
}
