package app.transfer

/** What a transfer shows: [content] is the progress text; [done] is set once it has ended. */
data class ProgressState(val content: String, val done: Boolean)
