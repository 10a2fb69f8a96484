package com.mimeza.carptree.ui.activity

import android.app.TimePickerDialog
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.schedule.DateUtils
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.BehaviorReminder
import com.mimeza.carptree.databinding.ActivityBehaviorReminderBinding
import com.mimeza.carptree.ui.adapter.BehaviorReminderAdapter
import com.hjq.toast.Toaster
import java.util.Calendar

class BehaviorReminderActivity : BaseActivity() {

    private lateinit var binding: ActivityBehaviorReminderBinding
    private val adapter = BehaviorReminderAdapter()
    private var startTime = System.currentTimeMillis()

    override fun loadData() {
        val positiveBehavior = intent.getBooleanExtra("isPositiveBehavior", true)
        var defData = intent.getStringExtra("behaviorName")
        // The caller must put an ArrayList of BehaviorReminder under "reminders"; the unchecked
        // cast throws on any other type or on a missing extra.
        val remindersData = intent.getSerializableExtra("reminders") as ArrayList<BehaviorReminder>
        // For a negative behaviour the name is wrapped in format_not_do, so the default reminder
        // text reads as something not to do.
        defData = if (!positiveBehavior) getString(R.string.format_not_do, defData) else defData

        binding.text.setText(defData)

        binding.text1.setText(DateUtils.formatTime(startTime))

        adapter.setNewData(remindersData)

    }

    override fun bindViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ib_remove) {
                adapter.removeAt(position)
            }
        }
        binding.button.setOnClickListener {
            // Days go in checkbox order using Calendar constants, so all boxes checked gives [2,
            // 3, 4, 5, 6, 7, 1], with Sunday last.
            val days = mutableListOf<Int>()
            if (binding.box.isChecked) {
                days.add(Calendar.MONDAY)
            }
            if (binding.box1.isChecked) {
                days.add(Calendar.TUESDAY)
            }
            if (binding.box2.isChecked) {
                days.add(Calendar.WEDNESDAY)
            }
            if (binding.box3.isChecked) {
                days.add(Calendar.THURSDAY)
            }
            if (binding.box4.isChecked) {
                days.add(Calendar.FRIDAY)
            }
            if (binding.box5.isChecked) {
                days.add(Calendar.SATURDAY)
            }
            if (binding.box6.isChecked) {
                days.add(Calendar.SUNDAY)
            }

            // A reminder with no day selected is refused, and nothing is added.
            if (days.isEmpty()) {
                Toaster.show(R.string.select_again)
                return@setOnClickListener
            }
            adapter.addData(BehaviorReminder(
                time = startTime,
                days = days,
                content = binding.text.text.toString()
            ))
        }

        binding.text1.setOnClickListener {
            val time = DateUtils.createCalendar(startTime)
            TimePickerDialog(
                this,
                0,
                { _, hourOfDay, minute ->
                    val zero: Long = DateUtils.getZero()
                    // The time is an offset from DateUtils.getZero(): 7:30 gives 7 × 3,600,000 +
                    // 30 × 60,000 = 27,000,000 ms. The Int products stay in range because 23 h is
                    // only 82,800,000.
                    startTime = zero + hourOfDay * 3600000 + minute * 60 * 1000
                    binding.text1.setText(DateUtils.formatTime(startTime))
                },
                time[Calendar.HOUR_OF_DAY],
                time[Calendar.MINUTE],
                false
            ).show()
        }

        // All seven days start checked, so a new reminder defaults to every day.
        binding.box.isChecked = true
        binding.box1.isChecked = true
        binding.box2.isChecked = true
        binding.box3.isChecked = true
        binding.box4.isChecked = true
        binding.box5.isChecked = true
        binding.box6.isChecked = true
    }

    override fun getPageTitle() = getString(R.string.behavior_reminder_settings)
    override fun readIntentExtras() {
        // loadData and bindViews both use binding, so inflation must come before them.
        binding = ActivityBehaviorReminderBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onBackPressed() {
        com.bumptech.glide.d_2.z()
        val intent = intent
        // The edited list goes back under the same "reminders" key the caller sent it in. The cast
        // relies on adapter.data being an ArrayList.
        intent.putExtra("reminders", adapter.data as ArrayList<BehaviorReminder>)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button returns the same result as back, so edits are kept either way.
        if (item.itemId == android.R.id.home) {
            val intent = intent
            intent.putExtra("reminders", adapter.data as ArrayList<BehaviorReminder>)
            setResult(RESULT_OK, intent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
