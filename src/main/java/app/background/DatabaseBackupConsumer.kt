/*
 * Handles the outcome of a database restore for a RestoreCallback. Kind 0 takes a Boolean: true
 * shows a saved toast and then exits the app, while false reports an error to the presenter. Any
 * other kind reads the value as a Throwable and passes it to showError.
 */
package app.background

import com.mimeza.carptree.App
import app.ui.callbacks.ActionConsumer
import app.ui.callbacks.RestoreCallback
import com.mimeza.carptree.R
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

class DatabaseBackupConsumer(
    @JvmField val presenter: RestoreCallback,
    @JvmField val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                if (value as Boolean) {
                    val message = App.instance.getString(R.string.Saved_to_JLTLEKO)

                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }

                    // Four seconds after the toast, exitAppHandler runs on the main thread.
                    Observable.timer(4L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ActionConsumer.exitAppHandler)
                } else {
                    // False is what BackupFunction kind 0 returns when the database folder is
                    // unavailable, which is why this message names a null path.
                    presenter.showError(IllegalStateException("appDatabaseDirPath null"))
                }
            }
            else -> {
                val throwable = value as Throwable
                presenter.showError(throwable)
            }
        }
    }
}
