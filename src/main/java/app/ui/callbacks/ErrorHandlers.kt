package app.ui.callbacks

import app.schedule.ErrorLogger2
import io.reactivex.rxjava3.functions.Consumer

/** Error consumers of the app's Rx chains; each logs the error. */
object ErrorHandlers {
    @JvmField
    val recordLoadError = Consumer<Throwable> { ErrorLogger2.log(it) }

    @JvmField
    val textChangeError = Consumer<Throwable> { ErrorLogger2.log(it) }
}
