/*
 * Shows six preset behavior categories, each in its own RecyclerView laid out as wrapping chips.
 * bindViews pairs each list with one BehaviorPresets collection through setupChipList.
 * setupChipList gives the list a chip layout manager, 6 dp spacing, a new BehaviorLibraryAdapter
 * holding that collection, and an item click handler. Nothing is loaded asynchronously, and
 * loadData is empty.
 */
package com.mimeza.carptree.ui.activity

import androidx.recyclerview.widget.RecyclerView
import app.behavior.BehaviorPresets
import app.ui.callbacks.AdapterItemHandler
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.LibraryViewFinder
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.adapter.BehaviorLibraryAdapter
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList

class BehaviorLibraryActivity : BaseActivity(1) {

    override fun getLayoutId() = R.layout.a_behavior_library

    private val chipListFirst: RecyclerView by lazy(LibraryViewFinder(this, 0))

    private val chipListSecond: RecyclerView by lazy(LibraryViewFinder(this, 1))

    private val chipListThird: RecyclerView by lazy(LibraryViewFinder(this, 2))

    private val chipListFourth: RecyclerView by lazy(LibraryViewFinder(this, 3))

    private val chipListFifth: RecyclerView by lazy(LibraryViewFinder(this, 4))

    private val chipListSixth: RecyclerView by lazy(LibraryViewFinder(this, 5))

    override val pageTitle: String
        get() = getString(R.string.behavior_library_text)

    override fun loadData() {

    }

    override fun bindViews() {
        // The field names do not follow the preset order here (the fifth list gets sleep
        // behaviors, the first gets greetings), so identify each list by its LibraryViewFinder
        // index, not by its name.
        setupChipList(chipListFifth, BehaviorPresets.sleepBehaviors)
        setupChipList(chipListThird, BehaviorPresets.dailyBehaviors)
        setupChipList(chipListFirst, BehaviorPresets.greetingBehaviors)
        setupChipList(chipListFourth, BehaviorPresets.eatingBehaviors)
        setupChipList(chipListSecond, BehaviorPresets.socialBehaviors)
        setupChipList(chipListSixth, BehaviorPresets.travelBehaviors)
    }


    /**
     * Meant to run once per list. A second call on the same RecyclerView would add another
     * SpacingItemDecoration on top of the first and replace the adapter.
     */
    fun setupChipList(chipList: RecyclerView, data: ArrayList<Behavior>) {
        val builder = ChipsLayoutManager.newBuilder(this)
        chipList.layoutManager = builder.build()
        // Horizontal and vertical gaps are both 6 dp, converted to pixels through AutoSizeUtils
        // with the application instance as context.
        chipList.addItemDecoration(SpacingItemDecoration(AutoSizeUtils.dp2px(App.instance, 6F), AutoSizeUtils.dp2px(App.instance, 6F)))
        val adapter = BehaviorLibraryAdapter()
        adapter.setNewData(data)
        chipList.adapter = adapter
        // The handler is given this list's own adapter, so each of the six lists has its own
        // handler tied to its own data.
        adapter.setOnItemClickListener(AdapterItemHandler(adapter, this, 0))
    }
}
