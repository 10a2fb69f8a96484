/*
 * Handles LitePal query results for `MainActivity`, branching on `kind`. For kind 0, a null or
 * empty local result starts a LeanCloud fetch of `CommonBehavior`. Other kinds sum the records'
 * scores and compare the total with `activity.lastScore` to show or hide `fishView` and manage its
 * timer. They then update the score text and animate `treeView` from `activity.treeScale` to a
 * scale derived from the total. `lastScore`, `fishDisposable` and `treeScale` live on the activity
 * and carry state between calls, so each call compares and animates from where the previous call
 * ended.
 */
package app.ui.callbacks

import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.gyf.immersionbar.ImmersionBar
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.MainActivity
import com.mimeza.carptree.ui.view.tree.TreeView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.litepal.crud.callback.FindMultiCallback
import java.util.concurrent.TimeUnit

/**
 * org.litepal.crud.callback.FindMultiCallback implementation.
 * Each instance holds a
 * numeric id that selects its onFinish body.
 */
class RecordQueryCallback(
    @JvmField val activity: MainActivity,
    @JvmField val kind: Int
) : FindMultiCallback<Any> {
    override fun onFinish(records: List<Any>?) {
        when (kind) {
            0 -> {
                // A null result and an empty result both start the fetch of the CommonBehavior
                // class. SignInServiceConsumer 1 handles the result and SignInServiceConsumer 2
                // handles the error.
                if (records == null || records.isEmpty()) {
                    val query = AVQuery<AVObject>("CommonBehavior")
                    query.findInBackground()
                        .subscribe(SignInServiceConsumer(1), SignInServiceConsumer(2))
                }
            }
            else -> {
                // A null or empty result leaves the score text, the fish and the tree unchanged. A
                // list that holds a non-`Record` throws in the cast inside `sumOf`.
                if (records != null && !records.isEmpty()) {
                    val score = records.sumOf { (it as Record).score }
                    val lastScore = activity.lastScore
                    val fishView = activity.fishView
                    // When the score rises, the fish is shown and a 10-second timer starts. Any
                    // live timer is disposed first, so only one is pending at a time, and
                    // `MultiActionConsumer` kind 7 receives the tick.
                    if (score > lastScore) {
                        fishView.visibility = View.VISIBLE
                        val disposable: Disposable? = activity.fishDisposable
                        if (disposable != null && !disposable.isDisposed) {
                            val current = activity.fishDisposable
                            if (current != null) {
                                current.dispose()
                            }
                        }
                        val timer = Observable.timer(10L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                        // AutoDispose ties the subscription to the activity's `ON_DESTROY`, so the
                        // timer is disposed then rather than firing on a destroyed activity.
                        activity.fishDisposable = timer.to(
                            AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                    activity,
                                    Lifecycle.Event.ON_DESTROY
                                )
                            )
                        )
                            .subscribe(
                                MultiActionConsumer(
                                    activity,
                                    7
                                )
                            )
                    } else if (score < lastScore) {
                        // When the score falls, the pending timer is cancelled and the fish is
                        // hidden. An equal score leaves the fish and its timer as they were.
                        val disposable: Disposable? = activity.fishDisposable
                        if (disposable != null && !disposable.isDisposed) {
                            val current = activity.fishDisposable
                            if (current != null) {
                                current.dispose()
                            }
                        }
                        fishView.visibility = View.GONE
                    }
                    // `lastScore` is written only after the comparison, so during the comparison
                    // it still holds the previous total.
                    activity.scoreTextView.value.text = "\u6210\u957f\u503c:$score"
                    activity.lastScore = score
                    // Each 1000 points adds 1 to the scale. For example, a score of 250 gives 0.25
                    // + 1 = 1.25, and a score of 0 gives 1.0, which is unscaled.
                    val targetScale = (score.toFloat() / 1000.0f) + 1
                    val currentScale = activity.treeScale
                    val displayMetrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    // The pivot is the horizontal centre of the display, at the display height
                    // minus the navigation bar height.
                    val pivotX = displayMetrics.widthPixels.toFloat() / 2.0f
                    val displayMetrics2 = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(displayMetrics2)
                    val pivotY =
                        displayMetrics2.heightPixels.toFloat() - ImmersionBar.getNavigationBarHeight(activity)
                    // The animation starts from the stored `treeScale` rather than measuring the
                    // view. `fillAfter` keeps the end scale after the one-second run, and storing
                    // `targetScale` afterwards makes it the start of the next call's animation.
                    val scaleAnimation: Animation = ScaleAnimation(
                        currentScale, targetScale, currentScale, targetScale, pivotX, pivotY
                    )
                    scaleAnimation.fillAfter = true
                    scaleAnimation.duration = 1000L
                    val tree = activity.treeView.value
                    (tree as TreeView).startAnimation(scaleAnimation)
                    activity.treeScale = targetScale
                }
            }
        }
    }
}
