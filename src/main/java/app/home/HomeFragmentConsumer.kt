/*
 * Reacts to the home screen's Rx results: sync outcomes, behavior counts, loaded behavior lists,
 * score totals and timer ticks. A count of zero or less starts a sync whose Boolean returns
 * through kind 0, and both paths end in refreshDate. A loaded list fills the two adapters and may
 * start the bubble timer, whose HomeCountFunction result comes back through kind 6. Score updates
 * compare against fragment.lastScore and manage fishHideTimer, so each update is judged against
 * the one before it.
 */
package app.home

import android.os.Build
import android.view.View
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import app.behavior.SchedulerHolder
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * One Consumer class serves several subscriptions on the home screen, and kind picks the branch.
 * Each branch casts the value to the type its stream emits, so a mismatched kind throws
 * ClassCastException.
 */
class HomeFragmentConsumer(private val fragment: HomeFragment, private val kind: Int) : Consumer<Any> {
    @Throws(Throwable::class)
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects the Boolean sync result; refreshDate below runs whether or not
                // the sync succeeded, and a failure only adds a toast.
                val success = value as Boolean
                if (!success) {
                    val errorMsg = fragment.getString(R.string.sync_data_error)
                    if (errorMsg.isNotEmpty()) Toaster.show(errorMsg)
                }
                fragment.refreshDate()
            }
            1 -> {
                val behaviorCount = value as Int
                if (behaviorCount <= 0) {
                    // The sync runs on SchedulerHolder.executor, switches back to the main thread
                    // and hands its result to a new kind 0 consumer; errors go to ERROR_LOG_FIRST,
                    // and the subscription ends with the fragment's lifecycle.
                    Observable.just(1).observeOn(Schedulers.from(SchedulerHolder.executor))
                        .map(HomeSyncFunction.SYNC)
                        .observeOn(AndroidSchedulers.mainThread())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment)))
                        .subscribe(HomeFragmentConsumer(fragment, 0), ErrorConsumer.ERROR_LOG_FIRST)
                } else {
                    // A positive count skips the sync and refreshes straight away.
                    fragment.refreshDate()
                }
            }
            2 -> {
                val loadedBehaviors = value as List<RecordBehavior>
                val negativeBehaviors = ArrayList<RecordBehavior>()
                val positiveBehaviors = ArrayList<RecordBehavior>()
                for (behavior in loadedBehaviors) {
                    // A score of exactly 0 counts as negative, so only scores above 0 reach the
                    // positive list.
                    if (behavior.score > 0) positiveBehaviors.add(behavior)
                    else negativeBehaviors.add(behavior)
                }
                val behaviorSource = fragment.record
                val behaviors = behaviorSource.behaviors
                for (behavior in behaviors) {
                    // Behaviors on fragment.record that the loaded list lacks (compared with
                    // equals) are marked selected and appended after the loaded ones, using the
                    // same score split.
                    if (!loadedBehaviors.contains(behavior)) {
                        behavior.isSelected = true
                        if (behavior.score > 0) positiveBehaviors.add(behavior)
                        else negativeBehaviors.add(behavior)
                    }
                }
                fragment.positiveAdapter.setNewData(positiveBehaviors)
                fragment.negativeAdapter.setNewData(negativeBehaviors)
                if (fragment.shouldShowBubble()) {
                    // After 1 second HomeCountFunction kind 1 checks again and shows the bubble,
                    // and 60 seconds later kind 6 hides it if it was shown: subscribed at 0, shown
                    // at 1, hidden at 61, all disposed at ON_DESTROY.
                    Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(HomeCountFunction(fragment, 1))
                        .delay(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(HomeFragmentConsumer(fragment, 6))
                }
                // 添加滚动监听
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the view's setter replaces any earlier listener, so repeated
                    // loads keep just one HomeScrollListener.
                    fragment.binding!!.scrollView.setOnScrollChangeListener(HomeScrollListener(fragment))
                } else {
                    // Removed first, so a reloaded list does not add the same listener again.
                    fragment.binding!!.scrollView.viewTreeObserver.removeOnScrollChangedListener(fragment.scrollListener)
                    fragment.binding!!.scrollView.viewTreeObserver.addOnScrollChangedListener(
                        fragment.scrollListener
                    )
                }
            }
            3 -> {
                var score = value as Int
                // The first entry whose key is greater than growthDays sets both icons. The
                // result depends on the map's iteration order, and if no key is greater the icons
                // are left unchanged.
                for ((date, icon) in fragment.treeStageImages) {
                    if (fragment.growthDays < date) {
                        fragment.binding!!.ivTree.setImageResource(icon)
                        fragment.binding!!.ivPositive.setImageResource(icon)
                        break
                    }
                }
                // lastScore holds the previously shown score. A rise plays the celebration, a
                // fall hides the fish, and an equal score only updates the text. For example, 10
                // then 12 celebrates, and lastScore becomes 12.
                if (score > fragment.lastScore) {
                    ServiceLocator.getInstance()
                    // With the preference unset, the default false skips all fish handling, and
                    // only the animation and pulses below run.
                    if (PreferenceStore.prefs.getBoolean("SHOW_FISH_WHEN_RECORD_BEHAVIOR", false)) {
                        if (fragment.fishHideTimer != null && !fragment.fishHideTimer!!.isDisposed) {
                            if (fragment.fishHideTimer != null) {
                                // Disposing the running timer fires its FishHideAction through
                                // doFinally before the fish is set visible again, leaving only the
                                // new 10-second timer to hide it.
                                fragment.fishHideTimer!!.dispose()
                            }
                        }
                        // 启动鱼的动画
                        fragment.binding!!.fishView.visibility = View.VISIBLE
                        // doFinally runs FishHideAction on completion and also on disposal,
                        // including disposal by the view's lifecycle scope, before the binding
                        // is cleared.
                        fragment.fishHideTimer = Observable.timer(10, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(FishHideAction(fragment))
                            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment.viewLifecycleOwner)))
                            .subscribe(ErrorConsumer.IGNORE_TICK)
                    }
                    // 随机播放庆祝动画
                    if (fragment.random.nextInt(10) % 2 == 0) {
                        fragment.binding!!.lottieTree.visibility = View.VISIBLE
                        fragment.binding!!.lottieTree.playAnimation()
                    } else {
                        fragment.binding!!.predictScore.visibility = View.VISIBLE
                        fragment.binding!!.predictScore.playAnimation()
                    }
                    // Both tree images pulse on every rise, whichever animation played.
                    HomeFragment.pulseView(fragment.binding!!.ivTree)
                    HomeFragment.pulseView(fragment.binding!!.ivPositive)

                } else if (score < fragment.lastScore) {
                    ServiceLocator.getInstance()
                    if (PreferenceStore.prefs.getBoolean("SHOW_FISH_WHEN_RECORD_BEHAVIOR", false)) {
                        if (fragment.fishHideTimer != null && !fragment.fishHideTimer!!.isDisposed) {
                            if (fragment.fishHideTimer != null) {
                                fragment.fishHideTimer!!.dispose()
                            }
                        }
                        // On a fall the running timer is disposed, which runs FishHideAction, and
                        // the fish is hidden at once.
                        fragment.binding!!.fishView.visibility = View.GONE
                    }
                }
                val string = "${fragment.getString(R.string.score_tip2)}: $score"
                fragment.binding!!.tvTitle.text = string
                // Stored after the comparisons, so the next update is judged against this score.
                fragment.lastScore = score
            }
            // Kinds 4 and 5 take a numeric tick, which must be a Number or the cast throws, and
            // both only hide the bubble.
            4 -> {
                (value as Number).toLong()
                fragment.hideBubble()
            }
            5 -> {
                (value as Number).toLong()
                fragment.hideBubble()
            }
            else -> {
                // Kind 6 and any other kind expect HomeCountFunction's Boolean; false means the
                // bubble was never shown, so nothing is hidden.
                val show = value as Boolean
                if (show) fragment.hideBubble()
            }
        }
    }
}
