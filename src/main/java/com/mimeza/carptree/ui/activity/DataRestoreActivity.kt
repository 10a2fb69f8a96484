/*
 * Lists the entries returned by BehaviorBackupApi.getBehaviorBackup and lets the user pick one to
 * restore. The adapter's selectedPosition is the shared state: item clicks set it, and the restore
 * button stops while it is still RecyclerView.NO_POSITION. Otherwise the button opens a
 * confirmation dialog whose restore action goes to AlertClickListener. The list is fetched again
 * in onResume each time the page comes to the front.
 */
package com.mimeza.carptree.ui.activity

import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.behavior.SchedulerHolder
import app.ui.callbacks.AlertClickListener
import app.ui.callbacks.BaseActivity
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.DataRestoreAdapter
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class DataRestoreActivity : BaseActivity() {
    val adapter = DataRestoreAdapter()

    private val restoreButton by lazy { findViewById<Button>(R.id.btn_restore) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val lockIcon by lazy { findViewById<ImageView>(R.id.iv_lock) }

    override fun getLayoutId() = R.layout.activity_data_restore

    override val pageTitle: String get() = getString(R.string.data_restore)
    override fun loadData() {

    }

    override fun bindViews() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        restoreButton.setOnClickListener {
            // NO_POSITION is -1, the adapter's value before any row is tapped; the guard keeps the
            // dialog from opening with nothing chosen.
            if (adapter.selectedPosition == RecyclerView.NO_POSITION) {
                Toaster.show(R.string.no_data_selected)
                return@setOnClickListener
            }

            AlertDialog.Builder(this)
                .setTitle(R.string.data_restore)
                .setMessage(R.string.restore_confirm_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.restore, AlertClickListener(this, 1))
                .show()
        }

        adapter.setOnItemClickListener { _, _, position ->
            val oldPos = adapter.selectedPosition
            // Only the affected rows are rebound, not the whole list. For example, moving the
            // selection from row 2 to row 5 rebinds row 5 and then row 2.
            adapter.selectedPosition = position
            adapter.notifyItemChanged(position)
            // On the first pick oldPos is -1, so only the new row is notified.
            if (oldPos >= 0) {
                adapter.notifyItemChanged(oldPos)
            }
        }
    }


    /**
     * Each resume starts a fresh load. The emitted 1 only triggers the chain, and the work happens
     * in the map step.
     */
    override fun onResume() {
        super.onResume()
        // The backup list is reloaded on every resume, off the main thread on
        // SchedulerHolder.SCHEDULER; the list is set on the main thread.
        Observable.just(1)
            .observeOn(SchedulerHolder.SCHEDULER)
            .map(BehaviorBackupApi::getBehaviorBackup)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // Disposal is tied to ON_DESTROY, not ON_PAUSE, so a load can still land here
                // after the page is paused. When loads from several resumes overlap, whichever
                // finishes last sets the list. On error, the list keeps its previous contents and
                // the message, which may be null, is toasted.
                adapter.setNewData(it)
            }, { err ->
                Toaster.show(err.message)
            })
    }
}
