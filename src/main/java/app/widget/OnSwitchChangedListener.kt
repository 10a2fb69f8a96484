/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda wherever this listener is
 * expected.
 */
package app.widget

/**
 * Told when a switch (or a permission request standing in for one) turns on or off.
 */
fun interface OnSwitchChangedListener {
    fun onSwitchChanged(isChecked: Boolean)
}
