package event

/**
 * EventBus event asking the Home tab to show another day; [date] is the day's start in seconds.
 */
class DateChangedEvent(var date: Int = 0)
