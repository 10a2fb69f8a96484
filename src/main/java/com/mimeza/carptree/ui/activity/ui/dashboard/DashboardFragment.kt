/*
 * Inflates the dashboard layout, checks that every required row, label and badge view exists, and
 * wraps the rows and badges in a DashboardBinding kept in a field. A missing view makes
 * onCreateView throw with that view's resource name. initViews reads the binding, so it needs
 * onCreateView to have succeeded first. It hides one row, gives each remaining row a
 * DashboardClickListener with its own integer code, and shows a badge beside features whose viewed
 * flag is unset. onDestroyView clears the binding again.
 */
package com.mimeza.carptree.ui.activity.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.BaseFragment
import app.util.NewFeatureBadge
import com.mimeza.carptree.R
import databinding.DashboardBinding
import app.dashboard.DashboardClickListener
import app.backup.AppUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class DashboardFragment : BaseFragment() {
    /**
     * Non-null only from a successful onCreateView until onDestroyView; the !! accesses in
     * initViews depend on being called inside that window.
     */
    var binding: DashboardBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)
        // Holds the id of the view being looked up right now, so after an early return@run it
        // names the missing view. For example, if mine_row_library is absent, id equals
        // R.id.mine_row_library when the exception is built.
        var id = R.id.mine_row_about
        // Look up every required child view; the first missing one ends the block and is reported by its id
        run {
            val layoutAbout = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_diary
            val layoutDiary = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_library
            val layoutLibrary = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_backup
            val layoutBackup = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_manage_behavior
            val layoutManageBehavior = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_introduction
            val layoutIntroduction = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_hidden
            val layoutHidden = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_feedback
            val layoutFeedback = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_history
            val layoutHistory = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_vip
            val layoutVip = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_aspiration
            val layoutAspiration = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_row_ui_setting
            val layoutSetting = AppUtils.findChildViewById(id, view) as LinearLayout? ?: return@run
            id = R.id.mine_label_vip
            // The label views are only checked for presence; their results are discarded and never
            // passed to the binding.
            AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_label_introduction
            AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_behavior_badge
            val tvBehaviorBadge = AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_label_library
            AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_label_history
            AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_aspiration_badge
            val tvAspirationBadge = AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            id = R.id.mine_setting_badge
            val tvSettingBadge = AppUtils.findChildViewById(id, view) as TextView? ?: return@run
            // A root that is not a ScrollView fails this cast with ClassCastException rather than
            // the missing-view message.
            val root = view as ScrollView
            binding = DashboardBinding(
                root, layoutAbout, layoutDiary, layoutLibrary, layoutBackup,
                layoutManageBehavior, layoutIntroduction, layoutHidden, layoutFeedback,
                layoutHistory, layoutVip, layoutAspiration, layoutSetting,
                tvBehaviorBadge, tvAspirationBadge, tvSettingBadge
            )
            // This returns from onCreateView itself, not just from the inline run block, so the
            // throw below runs only when some lookup returned early.
            return root
        }
        // getResourceName turns the id recorded in id into a readable name for the exception
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        // This row is required by onCreateView but is always hidden here, so it never takes
        // clicks.
        binding!!.layoutHidden.visibility = View.GONE

        // The codes 0 through 10 are each used once, so every visible row passes a distinct value
        // to its listener.
        binding!!.layoutVip.setOnClickListener(DashboardClickListener(this, 0))
        binding!!.layoutHistory.setOnClickListener(DashboardClickListener(this, 3))
        binding!!.layoutDiary.setOnClickListener(DashboardClickListener(this, 4))
        binding!!.layoutManageBehavior.setOnClickListener(DashboardClickListener(this, 5))
        binding!!.layoutFeedback.setOnClickListener(DashboardClickListener(this, 6))
        binding!!.layoutAspiration.setOnClickListener(DashboardClickListener(this, 7))
        binding!!.layoutAbout.setOnClickListener(DashboardClickListener(this, 8))
        binding!!.layoutSetting.setOnClickListener(DashboardClickListener(this, 9))
        binding!!.layoutBackup.setOnClickListener(DashboardClickListener(this, 10))
        binding!!.layoutIntroduction.setOnClickListener(DashboardClickListener(this, 1))
        binding!!.layoutLibrary.setOnClickListener(DashboardClickListener(this, 2))

        // Mark features the user has not opened yet
        ServiceLocator.getInstance()
        // The badge is shown only while the stored flag reads false. Nothing in this fragment sets
        // the flag, so the badge returns on every initViews call until the flag is set elsewhere.
        if (!PreferenceStore.getBoolean("NEW_FEATURE_MINE_ORIGINAL_ASPIRATION_V21_VIEWED")) {
            NewFeatureBadge.show(binding!!.tvAspirationBadge, requireContext(), 10)
        }
        ServiceLocator.getInstance()
        if (!PreferenceStore.getBoolean("NEW_FEATURE_MINE_MANAGE_BEHAVIOR_V25_VIEWED")) {
            NewFeatureBadge.show(binding!!.tvBehaviorBadge, requireContext(), 10)
        }
        ServiceLocator.getInstance()
        if (!PreferenceStore.getBoolean("NEW_FEATURE_MINE_SETTING_V29_VIEWED")) {
            NewFeatureBadge.show(binding!!.tvSettingBadge, requireContext(), 10)
        }
    }

    /**
     * Empty: the dashboard needs no data beyond its views and the preference flags read in
     * initViews.
     */
    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is gone; any later initViews call would then
        // fail on the !! accesses.
        binding = null
    }
}
