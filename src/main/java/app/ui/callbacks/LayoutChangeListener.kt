/*
 * Selects the activity's pending tab once the tab layout has been laid out. On the first layout
 * change where `selectedTab` is set, it removes the listener held in `tabState`, selects that tab
 * and clears the field.
 */
package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import kotlin.jvm.internal.Ref

/**
 * android.view.View.OnLayoutChangeListener implementation that selects the
 * activity's pending tab once, then unregisters itself.
 */
class LayoutChangeListener(
    @JvmField val activity: BehaviorDiaryActivity,
    @JvmField val tabState: Ref.ObjectRef<*>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val tab = this.activity.selectedTab
        if (tab != null) {
            // The listener removed is whatever `tabState.element` holds; if that is null, the cast
            // throws.
            activity.getTabLayout().removeOnLayoutChangeListener((tabState.element as View.OnLayoutChangeListener))
            activity.getTabLayout().selectTab(tab, true)
            this.activity.selectedTab = null
        }
    }
}
