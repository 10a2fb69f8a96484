/*
 * Handles dialog button clicks for four different activities. index picks the branch, and target
 * is cast to the activity that branch expects, so a mismatched pair throws ClassCastException.
 * Branch 0 finishes the sort screen. Branch 1 restores the selected database backup off the main
 * thread. Branch 2 opens the backup screen. Branch 3 runs AspirationDetailConsumer steps 0 and 1
 * on the SchedulerHolder executor. Any other index does nothing and leaves the dialog open.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import app.background.BackgroundScheduler
import app.background.BackupFunction
import app.background.DatabaseBackupConsumer
import app.background.DbBackup
import app.behavior.SchedulerHolder
import autodispose2.AutoDispose.autoDisposable
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.BehaviorSortActivity
import com.mimeza.carptree.ui.activity.DataRestoreActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.wordpress.aztec.AztecText

/**
 * target is typed as KeyEvent.Callback, a supertype shared by all of these activities, and each
 * branch casts it down.
 */
class AlertClickListener(
    private val target: KeyEvent.Callback,
    private val index: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                dialog?.dismiss()
                (target as BehaviorSortActivity).finish()

            }

            1 -> {
                // restore database backup
                val activity = target as DataRestoreActivity
                val adapter = activity.adapter
                // selectedPosition must be a valid index into the adapter's data, and that row
                // must be a DbBackup.
                val backup = adapter.data[adapter.selectedPosition] as DbBackup
                // One RestoreCallback is shared by the success consumer (mode 0) and the error
                // consumer (mode 1).
                val callback = RestoreCallback()

                Observable.just(1)
                    .observeOn(BackgroundScheduler.SCHEDULER)
                    .map(BackupFunction(backup, 0))
                    .to(autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                        DatabaseBackupConsumer(callback, 0),
                        DatabaseBackupConsumer(callback, 1)
                    )
                // The dialog is dismissed right after subscribing and does not wait for the
                // restore, which runs on BackgroundScheduler.SCHEDULER.
                dialog?.dismiss()
            }

            2 -> {
                val activity = target as HomeActivity
                activity.startActivity(Intent(activity, BackupAndRestoreActivity::class.java))
            }

            3 -> {
                val activity = target as OriginalAspirationDetailActivity
                // There is no observeOn after the first one. So AspirationDetailConsumer step 1
                // runs on the same SchedulerHolder thread as step 0.
                Observable.just(1)
                    .observeOn(Schedulers.from(SchedulerHolder.INSTANCE))
                    .doOnNext(AspirationDetailConsumer(activity, 0))
                    .to(autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                    .subscribe(
                        AspirationDetailConsumer(activity, 1),
                        ErrorHandlers.LOG_ERROR
                    )
                dialog?.dismiss()
            }

        }
    }
}
