/*
 * Shared error sinks for RxJava subscriptions. One accept method switches on kind: LOG_ERROR,
 * LOG_ERROR2 and LOG_SORT_ERROR send the throwable to ErrorReporter, while GLIDE_ERROR and
 * IGNORE_ERROR only cast it.
 */
package app.daily

import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

/**
 * kinds 0, 2 and any other value log the error, and 1 and 3 drop it. A
 * non-Throwable argument throws ClassCastException.
 */
class DailyErrorConsumer(private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val e = value as Throwable
                ErrorReporter.log(e)
            }

            1 -> {
                // The cast still runs, so a value that is not a Throwable fails here too; the
                // error itself is dropped.
                value as Throwable
            }

            2 -> {
                val e = value as Throwable
                ErrorReporter.log(e)
            }

            3 -> {
                value as Throwable
            }

            else -> {
                val e = value as Throwable
                ErrorReporter.log(e)
            }
        }
    }

    /**
     * These are shared instances that hold only kind.
     */
    companion object {
        @JvmField
        val LOG_ERROR: DailyErrorConsumer = DailyErrorConsumer(0)
        @JvmField
        val GLIDE_ERROR: DailyErrorConsumer = DailyErrorConsumer(1)
        @JvmField
        val LOG_ERROR2: DailyErrorConsumer = DailyErrorConsumer(2)
        @JvmField
        val IGNORE_ERROR: DailyErrorConsumer = DailyErrorConsumer(3)
        /**
         * Kind 4 falls through to the else branch and logs the error.
         */
        @JvmField
        val LOG_SORT_ERROR: DailyErrorConsumer = DailyErrorConsumer(4)
    }
}
