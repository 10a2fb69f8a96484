/*
 * Lets the user reorder behaviours on two pager pages, one for positive and one for negative
 * behaviours. Each page is a BehaviorSortFragment told its kind by the "KEY_IS_POSITIVE" argument.
 * bindViews attaches the pager adapter, links the tabs to the pager, shows an optional tip toast,
 * and wires up the footer and the save button. The toolbar home button asks for confirmation
 * before leaving, with a dialog warning that the page's data is lost.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.App
import androidx.viewpager2.widget.ViewPager2
import app.listeners.SortPagerAdapter
import app.ui.BehaviorSortFragment
import app.schedule.DispatchingClickListener
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.toast.Toaster

class BehaviorSortActivity : BaseActivity(1) {

    private val pager: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.pager) }
    private val tabLayout: TabLayout by lazy { findViewById(R.id.tabLayout) }
    private val footerText by lazy { findViewById<TextView>(R.id.footer_text) }
    /**
     * The list order fixes the page order: index 0 is the positive page and index 1 the negative
     * one. The tab titles in bindViews rely on this.
     */
    val fragments = arrayListOf(
        BehaviorSortFragment().also {
            it.arguments = Bundle().apply {
                putBoolean("KEY_IS_POSITIVE",true)
            }
        },
        BehaviorSortFragment().also {
            it.arguments = Bundle().apply {
                putBoolean("KEY_IS_POSITIVE",false)
            }
        }
    )

    /**
     * Built while the object is constructed, from the list above. Declaration order ensures that
     * fragments is already filled when this initialiser runs.
     */
    private val pagerAdapter = SortPagerAdapter(this, fragments)

    override fun getLayoutId() = R.layout.activity_behavior_sort
    override val pageTitle: String
        get() = resources.getString(R.string.behavior_sort)
    override fun loadData() {

    }

    override fun bindViews() {
        pager.adapter = pagerAdapter
        // Any position other than 0 gets the negative title; with two fragments, that can only be
        // position 1.
        TabLayoutMediator(tabLayout,pager, TabLayoutMediator.TabConfigurationStrategy{
            tab, position ->
            tab.text = if (position == 0) {
                getString(R.string.positive_behavior)
            } else {
                getString(R.string.negative_behavior)
            }
        }).attach()
        val content = getString(R.string.behavior_sort_tip)
        // An empty tip string skips the toast, so the tip can be switched off from resources
        // alone.
        if (content.isNotEmpty()) {
            Toaster.show(content)
        }

        // The footer opens the editor for a new behaviour; the save button saves both pages' order.
        footerText.setOnClickListener {
            // Started with startActivity rather than a result launcher, so no result comes back to
            // this activity from the editor.
            startActivity(Intent(this, EditSingleBehaviorActivity::class.java).putExtra("KEY_BEHAVIOR_ID", 0))
        }
        findViewById<View>(R.id.save_btn).setOnClickListener(DispatchingClickListener(this, 3))
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Only the toolbar home button shows this dialog; the system back key is not
            // overridden here and leaves without asking.
            val builder = AlertDialog.Builder(this).apply {
                setTitle(R.string.exit_without_saving)
                setMessage(R.string.all_data_in_this_page_will_be_lost_on_exit)
                setNegativeButton(App.instance.getString(R.string.cancel), null)
                // Confirm goes through onBackPressed, so leaving follows the normal back path.
                // Cancel has a null listener and only dismisses the dialog.
                setPositiveButton(App.instance.getString(R.string.confirm)) { _, _ ->
                    onBackPressed()
                }
            }
            builder.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
