package app.daily

import androidx.lifecycle.ViewModel

/** The daily to-do screen's view model; it holds no state yet. */
class DailyToDoViewModel : ViewModel()
