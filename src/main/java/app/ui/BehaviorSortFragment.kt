/*
 * Shows behaviors in a four-column grid whose items can be long-pressed and dragged into a new
 * order. loadData picks positive or negative scores from the KEY_IS_POSITIVE argument, runs
 * ScoreMapper on SchedulerHolder's executor, and hands the result to MultiActionConsumer on the
 * main thread. AutoDispose ends the chain with the fragment's lifecycle. BehaviorMoveCallback
 * edits sortAdapter.data during drags, and updateSortOrder then writes each item's list position
 * into behaviorSort.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.behavior.SchedulerHolder
import app.databinding.BehaviorSortBinding
import app.ui.callbacks.MultiActionConsumer
import app.ui.callbacks.ScoreMapper
import autodispose2.AutoDispose
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.App
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.adapter.BehaviorSortAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils

class BehaviorSortFragment : BaseFragment() {
    /**
     * Set in onCreateView, which runs before onViewCreated calls initViews, so the !! there finds
     * it filled.
     */
    var binding: BehaviorSortBinding? = null

    /**
     * Public because BehaviorMoveCallback swaps entries in its data list.
     */
    val sortAdapter = BehaviorSortAdapter()
    private val moveCallback = BehaviorMoveCallback(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BehaviorSortBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews() {
        with(binding!!.behaviorSort) {
            layoutManager = GridLayoutManager(requireContext(), 4)
            setOnItemMoveListener(moveCallback)
            setLongPressDragEnabled(true)
            addItemDecoration(SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 4f),
                AutoSizeUtils.dp2px(App.instance, 4f)
            ))
            sortAdapter.bindToRecyclerView(this)
        }
    }

    override fun loadData() {
        // A missing argument or false gives "score < 0". A score of exactly 0 matches neither
        // condition.
        val scoreCondition = if (arguments?.getBoolean("KEY_IS_POSITIVE") == true) "score > 0" else "score < 0"
        // The emitted 1 only starts the chain. The query work happens in ScoreMapper on the
        // executor thread, and errors go to defaultErrorLogger.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(ScoreMapper(scoreCondition, 1))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(MultiActionConsumer(this, 10), ErrorLogger.defaultErrorLogger)
    }

    /**
     * Each item's index becomes its sort key, so items shown as [a, b, c] get 0, 1 and 2. The
     * returned list is the adapter's own data.
     */
    fun updateSortOrder(): List<Behavior> {
        for ((index, behavior) in sortAdapter.data.withIndex()) {
            behavior.behaviorSort = index
        }
        return sortAdapter.data
    }
}
