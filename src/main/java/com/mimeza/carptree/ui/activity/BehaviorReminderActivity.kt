/*
 * Shows and edits the reminder list for one behaviour, which comes in and goes back through the
 * launching intent. readIntentExtras inflates the view binding. loadData fills the title, start
 * time and list from the intent extras, and bindViews wires up the list and the click listeners.
 * Leaving by the back key or the toolbar home button writes the adapter's current list back under
 * "reminders" and finishes with RESULT_OK, so edits reach the caller either way.
 */
package com.mimeza.carptree.ui.activity

import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.schedule.DateUtils
import app.popup.listener.ActionDispatcher
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorReminderClickListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.mimeza.carptree.databinding.ActivityBehaviorReminderBinding
import com.mimeza.carptree.ui.adapter.BehaviorReminderAdapter

class BehaviorReminderActivity : BaseActivity(0) {

    /**
     * This is lateinit, so reading it before readIntentExtras assigns it throws
     * UninitializedPropertyAccessException; loadData and bindViews both depend on running after
     * that assignment.
     */
    lateinit var binding: ActivityBehaviorReminderBinding
    val adapter = BehaviorReminderAdapter()
    /**
     * Captured once, when the activity object is built; loadData shows this value, formatted,
     * rather than the time the page is displayed.
     */
    var startTime = System.currentTimeMillis()

    override fun loadData() {
        val positiveBehavior = intent.getBooleanExtra("isPositiveBehavior", true)
        var defaultTitle = intent.getStringExtra("behaviorName")
        val remindersData = intent.getSerializableExtra("reminders") as ArrayList<BehaviorReminder>
        // A negative behaviour has its name wrapped in the format_not_do string. A positive one
        // keeps the name as given, and so does a missing flag, which defaults to true.
        defaultTitle = if (!positiveBehavior) getString(R.string.format_not_do, defaultTitle) else defaultTitle

        binding.titleInput.setText(defaultTitle)

        binding.startTimeText.setText(DateUtils.formatTime(startTime))

        adapter.setNewData(remindersData)

    }

    override fun bindViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(ActionDispatcher(this, 2))
        binding.addButton.setOnClickListener(BehaviorReminderClickListener(this, 0))
        binding.startTimeText.setOnClickListener(BehaviorReminderClickListener(this, 1))
    }

    override val pageTitle: String
        get() = getString(R.string.behavior_reminder_settings)
    override fun readIntentExtras() {
        binding = ActivityBehaviorReminderBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        // The result reuses the launching intent, so the caller gets its own extras back with
        // "reminders" replaced by the edited list.
        intent.putExtra("reminders", adapter.data as ArrayList<BehaviorReminder>)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes directly instead of going through onBackPressed, so it repeats
        // the same result step before finish().
        if (item.itemId == android.R.id.home) {
            intent.putExtra("reminders", adapter.data as ArrayList<BehaviorReminder>)
            setResult(RESULT_OK, intent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
