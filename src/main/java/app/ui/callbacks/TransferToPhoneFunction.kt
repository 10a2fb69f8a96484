/*
 * Runs as a function over two transfer streams, chosen by index, and always returns Unit. Index 0
 * takes progress updates, showing the text in the QR dialog while sending or in the hotspot text
 * otherwise. When progress is done, it closes connections and the dialog, and when not sending it
 * starts a background BackupFunction step. Any other index closes connections only when given
 * true.
 */
package app.ui.callbacks

import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import app.background.BackgroundScheduler
import app.background.BackupFunction
import app.transfer.ProgressState

class TransferToPhoneFunction(val activity: TransferToPhoneActivity, val index: Int) : Function1<Any?, Any?> {

    override fun invoke(t: Any?): Any? {
        when (index) {
            0 -> {
                val progress = t as ProgressState
                with(activity) {
                    if (session.isSending()) {
                        qrCodeDialog?.apply {
                            tvProgress.text = progress.content
                        }
                    } else {
                        hotspotText.text = progress.content
                    }
                    if (progress.done) {
                        closeConnections()
                        qrCodeDialog?.dismiss()
                        if (!session.isSending()) {
                            // doOnNext fires on the main thread as soon as the backup step emits;
                            // delay then holds the same item four seconds before nextConsumer
                            // receives it.
                            Observable.just(1)
                                .observeOn(BackgroundScheduler.SCHEDULER)
                                .map(BackupFunction(this, 5))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(TransferCallbacks.doOnNextConsumer)
                                .delay(4, TimeUnit.SECONDS)
                                .subscribe(TransferCallbacks.nextConsumer, TransferCallbacks.errorConsumer)
                        }
                    }
                }
            }
            else -> {
                val isDismissed = t as Boolean
                if (isDismissed) {
                    activity.closeConnections()
                }
            }
        }
        return Unit
    }
}
