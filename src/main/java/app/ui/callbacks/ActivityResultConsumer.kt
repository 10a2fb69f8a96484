package app.ui.callbacks

import app.schedule.ResultAction
import io.reactivex.functions.Consumer

/**
 * io.reactivex.functions.Consumer implementation.
 * Each instance holds a
 * numeric id that selects its accept body.
 */
class ActivityResultConsumer(
    @JvmField val handler: kotlin.jvm.internal.Lambda<*>,
    @JvmField val kind: Int
) : Consumer<Any> {
    /**
     * Both kinds do the same thing. The handler must be a ResultAction or the cast throws, and the
     * value is forwarded unchanged.
     */
    override fun accept(any: Any) {
        when (kind) {
            0 -> {
                (handler as ResultAction).invoke(any)
            }

            else -> {
                (handler as ResultAction).invoke(any)
            }
        }
    }
}
