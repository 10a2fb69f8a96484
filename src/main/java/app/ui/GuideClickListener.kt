/*
 * Click handler for the guide screen's two buttons. Kind 0 stores the adapter's checked behaviors
 * on the GuideActivity. Unless the activity's seedView is visible, it also shows a loading dialog
 * and runs GuideConsumer kind 0 on SchedulerHolder's executor, and then kinds 1 and 2 take the
 * result or the error on the main thread. Any other kind opens GuideCreateBehaviorActivity through
 * the fragment's result launcher.
 */
package app.ui

import android.content.Intent
import android.view.View
import app.behavior.SchedulerHolder
import app.ui.callbacks.GuideConsumer
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import autodispose2.AutoDispose

class GuideClickListener(private val owner: GuideFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (owner.requireActivity() as GuideActivity).run {
                    selectedItems = owner.adapter.checkedBehaviors
                    // When seedView is visible, only the selection is stored.
                    if (binding.seedView.visibility != View.VISIBLE) {
                        showLoadingDialog()
                        // The subscription is tied to the activity's lifecycle, so it is disposed
                        // if the activity is destroyed before the work ends.
                        Observable.just(1)
                            .subscribeOn(Schedulers.from(SchedulerHolder.executor))
                            .doOnNext(GuideConsumer(this, 0))
                            // Kinds 1 and 2 touch views, so they run on the main thread.
                            .observeOn(AndroidSchedulers.mainThread())
                            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(GuideConsumer(this, 1), GuideConsumer(this, 2))
                    }
                }
            }
            else -> {
                val intent = Intent(owner.requireContext(), GuideCreateBehaviorActivity::class.java).apply {
                    // Same key that BehaviorSortFragment reads, where false selects "score < 0".
                    putExtra("KEY_IS_POSITIVE", false)
                }
                // The returned behavior is handled by GuideResultListener.onActivityResult.
                owner.resultLauncher.launch(intent)
            }
        }
    }
}
