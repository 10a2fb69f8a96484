/*
 * Three static consumers for the end of a restore chain. One toasts a fixed string resource, one
 * exits the app, and one logs and toasts an error.
 */
package app.ui.callbacks

import com.mimeza.carptree.App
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
        val message = App.instance.getString(R.string.Saved_to_JLTLEKO)
        // An empty resource string shows no toast.
        if (message.isNotEmpty()) {
            Toaster.show(message)
        }
    }

    @JvmField
    val nextConsumer: Consumer<Any> = Consumer { App.instance.exitApp() }

    @JvmField
    val errorConsumer: Consumer<Throwable> = Consumer { error ->
        ErrorReporter.log(error)
        // An error without a message toasts the Throwable's toString().
        Toaster.show(error.message ?: error.toString())
    }
}
