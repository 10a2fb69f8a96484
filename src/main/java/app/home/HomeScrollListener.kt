/*
 * Schedules the home tip bubble when the content scrolls down, meaning scrollY grows, say from 100
 * to 120. Upward and purely horizontal scrolls do nothing.
 */
package app.home

import android.view.View
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment

class HomeScrollListener(
    private val fragment: HomeFragment,
) : View.OnScrollChangeListener {
    override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY > oldScrollY) {
            fragment.scheduleBubble()
        }
    }
}
