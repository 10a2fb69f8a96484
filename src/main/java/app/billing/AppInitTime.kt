/*
 * Returns the first-recorded app start time, creating it on first call.
 */
package app.billing

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

object AppInitTime {
    val prefs: PreferenceStore = ServiceLocator.getInstance()

    fun getAppInitTime(): String {
        // The value is epoch milliseconds kept as a decimal string, and commit() writes it
        // synchronously, so every later call returns that same string.
        var time: String? = PreferenceStore.preferences.getString("APP_INIT_TIME", "")
        // First call (or cleared value): remember the current time as the init time
        if (time == null || time.length == 0) {
            time = System.currentTimeMillis().toString()
            PreferenceStore.editor.putString("APP_INIT_TIME", time)
            PreferenceStore.editor.commit()
        }
        return time
    }
}
