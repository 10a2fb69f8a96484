package com.bumptech.glide

import android.view.View
import app.schedule.PreferenceStore

/**
 * App-wide helpers that the app's code reaches under this name.
 */
object e_2 {
    /**
     * Records that the new feature behind [view] has been seen, so its "new" badge (shown while
     * the flag [key] reads false) is not shown again.
     */
    @JvmStatic
    fun b0(view: View, key: String) {
        PreferenceStore.putBoolean(key, true)
    }
}
