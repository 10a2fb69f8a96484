/*
 * Feeds the emotionsArray string resource to the string tag-cloud adapter and exposes its click
 * dispatcher under the name the guide step uses.
 */
package app.adapter

import app.listeners.StringListHolder
import app.popup.listener.ActionDispatcher
import app.ui.PlanSettingFragment
import com.mimeza.carptree.R

/**
 * Suggested aspirations of the guide's first step; a tapped tag fills in the aspiration name.
 */
class AspirationTagsAdapter(fragment: PlanSettingFragment) :
    StringListHolder(*fragment.resources.getStringArray(R.array.emotionsArray)) {
    var itemClickListener: ActionDispatcher?
        get() = dispatcher
        set(value) {
            // Writes straight through to the inherited dispatcher, so setting null clears it
            // again.
            dispatcher = value
        }
}
