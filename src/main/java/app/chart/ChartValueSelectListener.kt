package app.chart

/**
 * What a calendar dialog reports a picked day to: kind names the screen, first and second are
 * the objects that screen needs (for the home screen: the dialog and the HomeFragment).
 */
class ChartValueSelectListener(val first: Any, val second: Any, val kind: Int)
