package errors

/**
 * A Play Billing call answered with a response code other than OK.
 */
class BillingException(message: String) : Exception(message)
