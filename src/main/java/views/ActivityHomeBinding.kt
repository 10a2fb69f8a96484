/*
 * Gives typed access to the home screen's three views. @JvmField lets Java read them as plain
 * fields.
 */
package views

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Hand-written view binding of activity_home. [container] is the root layout again (the layout
 * root is also the container of the nav host and the bottom navigation).
 */
class ActivityHomeBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val container: ConstraintLayout,
    @JvmField val bottomNavigation: BottomNavigationView,
) : ViewBinding {
    /**
     * Code holding only a ViewBinding reaches the same layout through this as through the root
     * field.
     */
    override fun getRoot(): View = root
}
