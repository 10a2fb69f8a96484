/*
 * Shows all behaviours as two chip lists, split by score sign, each with its own adapter. Chip
 * clicks go to AdapterItemHandler mode 1. The settings, clear and delete buttons go to
 * EditBehaviorClickListener modes 0, 1 and 2, which work with the shared selectedBehaviors set.
 * Views are found lazily, on first use, through EditBehaviorViewProvider with a fixed index each.
 * A return carrying request code 1 reloads both lists from the database through loadData.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.behavior.SchedulerHolder
import app.ui.callbacks.AdapterItemHandler
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.EditBehaviorClickListener
import app.ui.callbacks.EditBehaviorViewProvider
import app.ui.callbacks.ErrorHandlers
import app.ui.callbacks.MultiActionConsumer
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.android.material.appbar.MaterialToolbar
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.adapter.EditBehaviorAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Manages the behaviour list: positive and negative chips, add / multi-select / sort menu, and
 * deleting the selected behaviours.
 */
class EditBehaviorActivity : BaseActivity(1) {
    /**
     * positiveAdapter feeds positiveRecyclerView and negativeAdapter feeds negativeRecyclerView;
     * the two are set up identically in bindViews.
     */
    val positiveAdapter = EditBehaviorAdapter()
    val negativeAdapter = EditBehaviorAdapter()

    /** Behaviours checked in edit mode, from both lists. */
    val selectedBehaviors = HashSet<Behavior>()

    private val settingView: TextView by lazy { EditBehaviorViewProvider(this, 0).invoke() as TextView }
    private val deleteButton: ImageView by lazy { EditBehaviorViewProvider(this, 1).invoke() as ImageView }
    /**
     * Declared as View but cast to TextView, so provider index 2 must give a TextView; the same
     * holds for index 6 below.
     */
    val positiveClearButton: View by lazy { EditBehaviorViewProvider(this, 2).invoke() as TextView }
    private val positiveRecyclerView: RecyclerView by lazy { EditBehaviorViewProvider(this, 3).invoke() as RecyclerView }
    private val negativeRecyclerView: RecyclerView by lazy { EditBehaviorViewProvider(this, 4).invoke() as RecyclerView }
    private val toolbar: MaterialToolbar by lazy { EditBehaviorViewProvider(this, 5).invoke() as MaterialToolbar }
    val negativeClearButton: View by lazy { EditBehaviorViewProvider(this, 6).invoke() as TextView }

    override fun getLayoutId() = R.layout.activity_edit_behavior

    override val pageTitle: String
        get() = getString(R.string.edit_behavior_title)

    fun settingButton(): View = settingView

    override fun bindViews() {
        toolbar.title = pageTitle
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both lists get the same setup: a chip layout with its own scrolling off and nested
        // scrolling off, so neither list scrolls by itself.
        for ((list, adapter) in listOf(positiveRecyclerView to positiveAdapter, negativeRecyclerView to negativeAdapter)) {
            list.layoutManager = ChipsLayoutManager.newBuilder(this).setScrollingEnabled(false).build()
            list.isNestedScrollingEnabled = false
            list.adapter = adapter
            // Each handler is given its own adapter, so it acts on the list that was clicked.
            adapter.setOnItemClickListener(AdapterItemHandler(adapter, this, 1))
        }
        settingView.setOnClickListener(EditBehaviorClickListener(this, 0))
        // Both clear buttons share mode 1; only the clicked view passed to the listener differs
        // between them.
        positiveClearButton.setOnClickListener(EditBehaviorClickListener(this, 1))
        negativeClearButton.setOnClickListener(EditBehaviorClickListener(this, 1))
        deleteButton.setOnClickListener(EditBehaviorClickListener(this, 2))
    }

    /** Loads all behaviours in sort order and splits them by score sign into the two lists. */
    override fun loadData() {
        // The sorted list is grouped by score sign on the executor. The grouped result reaches
        // MultiActionConsumer mode 5 on the main thread, errors go to the SAVE_BEHAVIOR handler,
        // and the chain stops with the activity's lifecycle.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BehaviorQueryFunction.SORTED_BEHAVIORS)
            .map(BehaviorQueryFunction.GROUP_BY_SCORE)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(MultiActionConsumer(this, 5), ErrorHandlers.SAVE_BEHAVIOR)
    }

    /** Unchecks every behaviour of the list and drops them from the selection. */
    fun clearChecked(adapter: EditBehaviorAdapter) {
        // Every behaviour of the list is unchecked and removed, not only the checked ones;
        // removing one that is absent from the set does nothing.
        for (behavior in adapter.data) {
            behavior.isChecked = false
            selectedBehaviors.remove(behavior)
        }
        // One full refresh after the loop, instead of one per row.
        adapter.notifyDataSetChanged()
    }

    /** Leaves edit mode for the list and hides both clear buttons. */
    fun hideClearButtons(adapter: EditBehaviorAdapter) {
        adapter.isEditMode = false
        // Both clear buttons are hidden even though only the given adapter leaves edit mode; the
        // other list keeps its mode.
        positiveClearButton.visibility = View.GONE
        negativeClearButton.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    /** A behaviour added or edited in the editor, or a sort saved (request 1), reloads the lists. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is only passed on to super.
        if (requestCode == 1) {
            loadData()
        }
    }
}
