/*
 * Draws and removes a red dot in a view's overlay. show only draws the dot. markViewed stores the
 * preference flag and clears the overlay, so a caller decides when the feature counts as seen.
 */
package app.util

import android.content.Context
import android.view.View
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

/**
 * The "new feature" badge: a dot on a view until the feature has been viewed.
 */
object NewFeatureBadge {
    /**
     * Marks [view] with a small red "new" dot at its top-right corner, half [sizeDp] dp wide, drawn in
     * the view's overlay ([markViewed] removes it).
     */
    @JvmStatic
    fun show(view: View, context: Context, sizeDp: Int) {
        // Converts dp to px and halves the result. sizeDp 16 at density 2.0 gives 16 px, used as
        // both the dot's width and height.
        val size = (sizeDp * context.resources.displayMetrics.density / 2).toInt()
        val dot = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(android.graphics.Color.RED)
        }
        // place clears the overlay first, so calling show twice still leaves one dot. It also
        // removes any other drawable in that overlay.
        val place = {
            dot.setBounds(view.width - size, 0, view.width, size)
            view.overlay.clear()
            view.overlay.add(dot)
        }
        // A view not yet laid out reports width 0, so placement is deferred with post and reads
        // the width again later.
        if (view.width > 0) place() else view.post { place() }
    }

    /** Records [prefKey] as viewed and removes the badge [show] put on [view]. */
    @JvmStatic
    fun markViewed(view: View, prefKey: String) {
        ServiceLocator.getInstance()
        PreferenceStore.putBoolean(prefKey, true)
        // overlay.clear() removes every overlay drawable, not only the dot.
        view.overlay.clear()
    }
}
