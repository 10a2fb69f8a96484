package app.ui.callbacks

import androidx.transition.H_2
import app.schedule.ErrorReporter
import com.hjq.toast.Toaster
import com.mimeza.carptree.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * The end of restoring what another phone sent: a toast, then (4 s later) the app exits so the
 * restored database opens on the next launch; a failure is logged and toasted.
 */
object TransferCallbacks {
    @JvmField
    val doOnNextConsumer: Consumer<Any> = Consumer {
        val message = H_2.v().getString(R.string.Saved_to_JLTLEKO)
        if (message.isNotEmpty()) {
            Toaster.show(message)
        }
    }

    @JvmField
    val nextConsumer: Consumer<Any> = Consumer { H_2.v().exitApp() }

    @JvmField
    val errorConsumer: Consumer<Throwable> = Consumer { error ->
        ErrorReporter.log(error)
        Toaster.show(error.message ?: error.toString())
    }
}
