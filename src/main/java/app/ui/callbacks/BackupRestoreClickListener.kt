/*
 * Handles the backup-and-restore screen's buttons, chosen by type. Type 0 runs a manual backup
 * away from the main thread: one item moves to BackgroundScheduler.SCHEDULER,
 * BackupCleaner.MANUAL_BACKUP runs on it, and the stream is scoped through
 * AppUtils.createScopeCompletable to the activity's ON_DESTROY event. Two BackupToastConsumer
 * instances share one TypedDelegate, are told apart by 0 and 1, and are passed as the two
 * subscribe callbacks. Type 1 opens the data-restore screen, and any other type opens the
 * transfer-to-phone screen.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import app.background.BackgroundScheduler
import app.background.BackupCleaner
import app.background.BackupFiles
import app.background.BackupToastConsumer
import app.backup.AppUtils
import app.delegate.TypedDelegate
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.DataRestoreActivity
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import io.reactivex.rxjava3.core.Observable

class BackupRestoreClickListener(
    val activity: BackupAndRestoreActivity,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Touches BackupFiles so it is initialized before the backup runs.
                BackupFiles.BACKUP_DIR
                val dialog = TypedDelegate(
                    activity,
                    11
                )
                // The emitted value is not used; the single item only triggers one doOnNext run on
                // the background scheduler.
                Observable.just(1)
                    .observeOn(BackgroundScheduler.SCHEDULER)
                    .doOnNext(BackupCleaner.MANUAL_BACKUP)
                    .to(
                        AppUtils.createScopeCompletable(
                            autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(
                                activity,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    )
                    .subscribe(
                        BackupToastConsumer(
                            dialog,
                            0
                        ), BackupToastConsumer(
                            dialog, 1
                        )
                    )
            }

            1 -> {
                activity.startActivity(Intent(activity, DataRestoreActivity::class.java))
            }

            else -> {
                activity.startActivity(
                    Intent(
                        activity,
                        TransferToPhoneActivity::class.java
                    )
                )
            }
        }
    }




}
