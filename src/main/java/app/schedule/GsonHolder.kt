/*
 * Holds a single Gson, exposed as a static field to Java callers.
 */
package app.schedule

import com.google.gson.Gson

/**
 * The app's one Gson instance.
 */
object GsonHolder {
    @JvmField
    val gson = Gson()
}
