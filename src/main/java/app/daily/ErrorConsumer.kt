package app.daily

import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

/**
 * kinds 0, 2 and any other value log the error, and 1 and 3 drop it. A
 * non-Throwable argument throws ClassCastException.
 */
class ErrorConsumer2(private val kind: Int) : Consumer<Any> {

    override fun accept(`object`: Any) {
        when (kind) {
            0 -> {
                val e = `object` as Throwable
                ErrorReporter.log(e)
            }

            1 -> {
                `object` as Throwable
            }

            2 -> {
                val e = `object` as Throwable
                ErrorReporter.log(e)
            }

            3 -> {
                `object` as Throwable
            }

            else -> {
                val e = `object` as Throwable
                ErrorReporter.log(e)
            }
        }
    }

    /**
     * These are shared instances that hold only kind.
     */
    companion object {
        @JvmField
        val LOG_ERROR: ErrorConsumer2 = ErrorConsumer2(0)
        @JvmField
        val GLIDE_ERROR: ErrorConsumer2 = ErrorConsumer2(1)
        @JvmField
        val LOG_ERROR2: ErrorConsumer2 = ErrorConsumer2(2)
        @JvmField
        val IGNORE_ERROR: ErrorConsumer2 = ErrorConsumer2(3)
        @JvmField
        val LOG_ERROR3: ErrorConsumer2 = ErrorConsumer2(4)
    }
}
