package app.events

/**
 * A completion callback that RecordMigrations takes as the error consumer of a record save.
 */
interface EventSource
