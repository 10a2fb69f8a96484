/*
 * The behaviour is loaded in the background by EditSingleBehaviorConsumer mode 0, and mode 1 then
 * fills the form on the main thread. Reminder edits are kept as a diff: selectedReminders is the
 * current list, addedReminders and removedReminders hold its differences collected over every
 * return from the reminder screen, and isReminderChanged marks that they changed. The visibility
 * helpers tie the daily box and the reminder section to the active box, and tie the rename box and
 * the save label to the edited text.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.behavior.SchedulerHolder
import app.schedule.DateUtils
import app.ui.callbacks.MultiActionConsumer
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.EditSingleBehaviorClickListener
import app.ui.callbacks.EditSingleBehaviorConsumer
import app.ui.callbacks.EditSingleBehaviorViewFinder
import app.ui.callbacks.ErrorHandlers
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.BehaviorReminder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Creates or edits one behaviour: content, score, daily flag, permanent or temporary add and its
 * calendar reminders. Extras: KEY_BEHAVIOR (a preset, wins), else KEY_BEHAVIOR_ID (0 new, -1
 * nothing), and KEY_IS_TEMP_ADD. A temporary add ends with result code 5 and the behaviour as JSON.
 */
class EditSingleBehaviorActivity : BaseActivity(1) {
    /** True for a new or preset behaviour, false when a stored one is edited. */
    var isNew = false
    /**
     * Holds an empty Behavior until mode 0 fills it. The JVM getter is renamed to behaviorValue so
     * it does not clash with the explicit getBehavior() below.
     */
    @get:JvmName("behaviorValue")
    var behavior = Behavior()
    var reminders = ArrayList<BehaviorReminder>()
    var selectedReminders = ArrayList<BehaviorReminder>()
    /**
     * addedReminders and removedReminders are never cleared here, so they accumulate across
     * several returns from the reminder screen.
     */
    val addedReminders = ArrayList<BehaviorReminder>()
    val removedReminders = ArrayList<BehaviorReminder>()
    var isChanged = false
    var isReminderChanged = false

    /** Wheel entries; positive scores carry a plus sign. */
    val scoreOptions = listOf("+5", "+4", "+3", "+2", "+1", "-1", "-2", "-3", "-4", "-5")
    /**
     * The same list as scoreOptions under a second name. The wheel shows it in order, so index 0
     * is +5, index 4 is +1 and index 5 is -1, and no zero score is offered.
     */
    val scoreDescs get() = scoreOptions

    /** R.id.wheel_view is the save button. */
    val saveButton = lazy(EditSingleBehaviorViewFinder(this, 0))
    /**
     * These fields hold Lazy wrappers, not views: readers take .value and cast it, as the getters
     * below do.
     */
    private val dailyCheckBox = lazy(EditSingleBehaviorViewFinder(this, 1))
    private val renameRecordsCheckBox = lazy(EditSingleBehaviorViewFinder(this, 2))
    private val activeCheckBox = lazy(EditSingleBehaviorViewFinder(this, 3))
    /**
     * Unlike its Lazy neighbours this is a delegated EditText property; its JVM getter is renamed
     * so it does not clash with getContentEditText() below.
     */
    @get:JvmName("contentEditTextView")
    val contentEditText by lazy { EditSingleBehaviorViewFinder(this, 4).invoke() as EditText }
    val reminderView = lazy(EditSingleBehaviorViewFinder(this, 5))
    val reminderSummaryView = lazy(EditSingleBehaviorViewFinder(this, 6))
    private val toolbar = lazy(EditSingleBehaviorViewFinder(this, 7))
    private val deleteButton = lazy(EditSingleBehaviorViewFinder(this, 8))
    val scoreWheelView = lazy(EditSingleBehaviorViewFinder(this, 10))

    override fun getLayoutId() = R.layout.activity_edit_single_behavior

    override val pageTitle: String
        get() = getString(R.string.edit)

    override fun bindViews() {
        val bar = toolbar.value as MaterialToolbar
        bar.title = pageTitle
        setSupportActionBar(bar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (scoreWheelView.value as WheelView).setAdapter(ArrayWheelAdapter(scoreOptions))
        // The emoji button is looked up directly instead of through the finder, and it uses mode 2
        // of the click listener.
        findViewById<View>(R.id.emoji_btn).setOnClickListener(EditSingleBehaviorClickListener(this, 2))
        (deleteButton.value as View).setOnClickListener { confirmDelete() }
        // Mode 0 reads the extras and the database off the main thread, mode 1 fills the form.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .doOnNext(EditSingleBehaviorConsumer(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(EditSingleBehaviorConsumer(this, 1), ErrorHandlers.SAVE_BEHAVIOR)
    }

    /** Refreshes the reminder summary and, for a stored behaviour, shows the delete button. */
    override fun loadData() {
        // refreshReminders posts its view update to the UI thread, so loadData may call it from
        // any thread.
        refreshReminders()
        (deleteButton.value as View).visibility = if (behavior.id > 0) View.VISIBLE else View.GONE
    }

    /** Deletes the stored behaviour after a confirm, as the manage list does, and closes. */
    private fun confirmDelete() {
        // Cancel only closes the dialog. On confirm, MultiActionConsumer mode 4 runs with this
        // behaviour on the executor. On success the screen sets RESULT_OK and closes; on failure
        // the DELETE_BEHAVIOR handler runs.
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_reminder_title)
            .setMessage(R.string.delect_behavior_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ ->
                Observable.just(1)
                    .observeOn(Schedulers.from(SchedulerHolder.executor))
                    .doOnNext(MultiActionConsumer(behavior, 4))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ setResult(RESULT_OK); finish() }, ErrorHandlers.DELETE_BEHAVIOR)
            }
            .show()
    }

    /**
     * Three names return the same field, the object itself and not a copy.
     */
    fun getBehavior() = behavior
    fun currentBehavior() = behavior
    fun getContentEditText() = contentEditText
    /**
     * Each cast assumes that its finder index gives a CheckBox.
     */
    fun getActiveCheckBox() = activeCheckBox.value as CheckBox
    fun getDailyCheckBox() = dailyCheckBox.value as CheckBox
    fun getRenameRecordsCheckBox() = renameRecordsCheckBox.value as CheckBox

    /**
     * Does no score work of its own; it only reapplies the daily box visibility.
     */
    fun refreshScore() = updateDailyVisibility()

    /** The daily box only applies to a behaviour kept in the list (active box checked). */
    fun updateDailyVisibility() {
        getDailyCheckBox().visibility = if (getActiveCheckBox().isChecked) View.VISIBLE else View.GONE
    }

    /** Reminders only apply to a behaviour kept in the list. */
    fun updateReminderVisibility() {
        (reminderView.value as View).visibility = if (getActiveCheckBox().isChecked) View.VISIBLE else View.GONE
    }

    /**
     * When a stored behaviour is renamed, the box for renaming its past records appears, and the
     * save label says whether they are renamed too.
     */
    fun updateSaveText() {
        // isNew short-circuits, so a new behaviour never counts as renamed. The stored content is
        // compared with the live text, so "Run" edited to "Run 5k" shows the box.
        val contentChanged = !isNew && behavior.content != contentEditText.text.toString()
        // The label also reads the rename box when the box has just been hidden. Because
        // contentChanged is checked first, a hidden box that is still ticked does not change the
        // label.
        getRenameRecordsCheckBox().visibility = if (contentChanged) View.VISIBLE else View.GONE
        (saveButton.value as Button).setText(
            if (contentChanged && getRenameRecordsCheckBox().isChecked) R.string.save_and_rename_records else R.string.save
        )
    }

    /**
     * Shows the active reminders as "time title" lines in the summary field. EditSingleBehaviorConsumer
     * mode 0 calls it off the main thread, so the view is updated on the UI thread.
     */
    fun refreshReminders() {
        // Inactive reminders are left out, and an empty list gives an empty summary. Two active
        // reminders give two lines, each a formatted start time, a space and the title.
        val text = selectedReminders.filter { it.active }
            .joinToString("\n") { "${DateUtils.formatTime(it.startTime)} ${it.title}" }
        // editText is null when the layout has no child field, and then nothing is shown.
        runOnUiThread { (reminderSummaryView.value as TextInputLayout).editText?.setText(text) }
    }

    /**
     * The reminder screen returns the whole edited list: rows not in the old list are added, old
     * rows missing from it are removed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled reminder screen, or one that returns no data, leaves every list untouched.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A missing extra also returns early.
            val result = data.getSerializableExtra("reminders") as ArrayList<BehaviorReminder>? ?: return
            for (reminder in result) {
                // Membership uses BehaviorReminder's equals, so an edited reminder that no longer
                // equals its old copy counts as added, and the old copy counts as removed.
                if (reminder !in selectedReminders) addedReminders.add(reminder)
            }
            for (reminder in selectedReminders) {
                // An old reminder missing from the result is first taken out of addedReminders if
                // an earlier return added it, so an add followed by a remove cancels out;
                // otherwise it is queued for removal. Example: old [A, B] and result [B, C] add C
                // and remove A.
                if (reminder !in result && !addedReminders.remove(reminder)) removedReminders.add(reminder)
            }
            // The returned list replaces the old one, so the next return is compared against it.
            selectedReminders = result
            isReminderChanged = true
            refreshReminders()
        }
    }
}
