/*
 * Wraps one SharedPreferences file named "carptree" with boolean flag helpers. The companion
 * forwards every call to the instance ServiceLocator holds, so all callers share one file and one
 * editor. The many companion aliases differ only in name.
 */
package app.schedule

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store. The companion members read and write through the store that
 * ServiceLocator holds.
 */
class PreferenceStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("carptree", Context.MODE_PRIVATE)

    /**
     * One editor is kept, so a put and a later commit on [editor] act on the same changes.
     */
    val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * A missing key reads as false.
     */
    fun hasFlag(key: String): Boolean = prefs.getBoolean(key, false)

    fun setFlag(key: String, value: Boolean) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value.
        editor.putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        editor.remove(key).apply()
    }

    companion object {
        fun create(context: Context): PreferenceStore = PreferenceStore(context)

        fun init(context: Context): PreferenceStore = ServiceLocator.getInstance()

        val preferences: SharedPreferences get() = ServiceLocator.getInstance().prefs

        val prefs: SharedPreferences get() = preferences

        val editor: SharedPreferences.Editor get() = ServiceLocator.getInstance().editor

        fun putBoolean(key: String, value: Boolean) = ServiceLocator.getInstance().setFlag(key, value)

        fun writeBoolean(key: String, value: Boolean) = putBoolean(key, value)

        /**
         * Reads through ServiceLocator's store, so false also stands for a key that was never
         * written.
         */
        fun getBoolean(key: String): Boolean = ServiceLocator.getInstance().hasFlag(key)

        fun readBoolean(key: String): Boolean = getBoolean(key)

        fun read(key: String): Boolean = getBoolean(key)

        /**
         * A missing key gives null.
         */
        fun getString(key: String): String? = preferences.getString(key, null)

        fun readString(key: String): String? = getString(key)

        fun remove(key: String) = ServiceLocator.getInstance().remove(key)
    }
}
