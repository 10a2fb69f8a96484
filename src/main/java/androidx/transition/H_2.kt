package androidx.transition

import com.mimeza.carptree.App

/**
 * App-wide helpers that the app's code reaches under this name.
 */
object H_2 {
    /** The running Application. */
    @JvmStatic
    fun v(): App = App.instance
}
