package app.resources

import androidx.transition.H_2

/** Strings of the running app, for code without a Context at hand. */
object StringResources {
    /** [label] names the call for error reports only. */
    @JvmStatic
    fun getString(id: Int, label: String): String = H_2.v().getString(id)
}
