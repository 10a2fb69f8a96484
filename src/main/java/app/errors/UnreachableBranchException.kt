package app.errors

/** Ends a billing stream when the client is not connected or a query fails; the message says which. */
class UnreachableBranchException(message: String) : RuntimeException(message)
