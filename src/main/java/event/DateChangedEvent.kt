package event

/**
 * Posted on the event bus to move the home page to a day; date is in the same unit as
 * Record.time.
 */
class DateChangedEvent {
    var date: Int = 0
}
