package event

class DateChangedEvent(val date: Int)
