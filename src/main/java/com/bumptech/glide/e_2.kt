package com.bumptech.glide

import android.view.View
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

/**
 * "New feature" badge helpers that the app's code reaches under this name.
 */
object e_2 {
    /** Records [prefKey] as viewed and removes the badge c_2.U put on [view]. */
    @JvmStatic
    fun b0(view: View, prefKey: String) {
        ServiceLocator.getInstance()
        PreferenceStore.putBoolean(prefKey, true)
        view.overlay.clear()
    }
}
