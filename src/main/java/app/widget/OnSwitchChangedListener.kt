package app.widget

/**
 * Receives the on/off result of a switch or of the permission request behind it.
 */
interface OnSwitchChangedListener {
    fun onSwitchChanged(isChecked: Boolean)
}
