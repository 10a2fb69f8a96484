package com.mimeza.carptree.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.annotation.Nullable;
import app.behavior.SchedulerHolder;
import app.schedule.DateUtils;
import app.ui.callbacks.BaseActivity;
import app.ui.callbacks.EditSingleBehaviorClickListener;
import app.ui.callbacks.EditSingleBehaviorConsumer;
import app.ui.callbacks.EditSingleBehaviorViewFinder;
import app.ui.callbacks.ErrorHandlers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mimeza.carptree.R;
import com.mimeza.carptree.business.db.model.Behavior;
import com.mimeza.carptree.business.db.model.BehaviorReminder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Creates or edits one behaviour: content, score, daily flag, permanent or temporary add and its
 * calendar reminders. Extras: KEY_BEHAVIOR (a preset, wins), else KEY_BEHAVIOR_ID (0 new, -1
 * nothing), and KEY_IS_TEMP_ADD. A temporary add ends with result code 5 and the behaviour as JSON.
 */
public class EditSingleBehaviorActivity extends BaseActivity {
    /** True for a new or preset behaviour, false when a stored one is edited. */
    private boolean positive;
    private Behavior behavior = new Behavior();
    private ArrayList<BehaviorReminder> reminders = new ArrayList<>();
    private ArrayList<BehaviorReminder> selectedReminders = new ArrayList<>();
    private final ArrayList<BehaviorReminder> addedReminders = new ArrayList<>();
    private final ArrayList<BehaviorReminder> removedReminders = new ArrayList<>();
    private boolean changed;
    private boolean reminderChanged;

    /** Wheel entries; positive scores carry a plus sign. */
    private final List<String> scoreOptions = Arrays.asList("+5", "+4", "+3", "+2", "+1", "-1", "-2", "-3", "-4", "-5");

    /** R.id.wheel_view is the save button. */
    private final Lazy<Object> wheelView = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 0));
    private final Lazy<Object> negativeCheckBox = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 1));
    private final Lazy<Object> positiveCheckBox = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 2));
    private final Lazy<Object> activeCheckBox = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 3));
    private final Lazy<Object> contentEditText = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 4));
    private final Lazy<Object> reminderView = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 5));
    private final Lazy<Object> reminderSummaryView = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 6));
    private final Lazy<Object> toolbar = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 7));
    private final Lazy<Object> scoreWheelView = LazyKt.lazy(new EditSingleBehaviorViewFinder(this, 10));

    public EditSingleBehaviorActivity() {
        super(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_single_behavior;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.edit);
    }

    @Override
    public void bindViews() {
        MaterialToolbar bar = (MaterialToolbar) toolbar.getValue();
        bar.setTitle(getPageTitle());
        setSupportActionBar(bar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((WheelView) scoreWheelView.getValue()).setAdapter(new ArrayWheelAdapter<>(scoreOptions));
        findViewById(R.id.emoji_btn).setOnClickListener(new EditSingleBehaviorClickListener(this, 2));
        // Mode 0 reads the extras and the database off the main thread, mode 1 fills the form.
        Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.executor))
                .doOnNext(new EditSingleBehaviorConsumer(this, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new EditSingleBehaviorConsumer(this, 1), ErrorHandlers.SAVE_BEHAVIOR);
    }

    /** Refreshes the reminder summary; the form itself is filled by EditSingleBehaviorConsumer. */
    @Override
    public void loadData() {
        refreshReminders();
    }

    public Behavior currentBehavior() {
        return behavior;
    }

    public void refreshScore() {
        updateNegativeVisibility();
    }

    /** The daily box only applies to a behaviour kept in the list (active box checked). */
    public void updateNegativeVisibility() {
        getNegativeCheckBox().setVisibility(getActiveCheckBox().isChecked() ? View.VISIBLE : View.GONE);
    }

    /** Reminders only apply to a behaviour kept in the list. */
    public void updateReminderVisibility() {
        ((View) reminderView.getValue()).setVisibility(getActiveCheckBox().isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * When a stored behaviour is renamed, the box for renaming its past records appears, and the
     * save label says whether they are renamed too.
     */
    public void updateSaveText() {
        boolean contentChanged = !positive && !behavior.getContent().equals(getContentEditText().getText().toString());
        getPositiveCheckBox().setVisibility(contentChanged ? View.VISIBLE : View.GONE);
        ((Button) wheelView.getValue()).setText(contentChanged && getPositiveCheckBox().isChecked()
                ? R.string.save_and_rename_records : R.string.save);
    }

    /**
     * Shows the active reminders as "time title" lines in the summary field. EditSingleBehaviorConsumer
     * mode 0 calls it off the main thread, so the view is updated on the UI thread.
     */
    public void refreshReminders() {
        StringBuilder sb = new StringBuilder();
        for (BehaviorReminder reminder : selectedReminders) {
            if (!reminder.getActive()) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(DateUtils.INSTANCE.formatTime(reminder.getStartTime())).append(' ').append(reminder.getTitle());
        }
        runOnUiThread(() -> {
            EditText summary = ((TextInputLayout) reminderSummaryView.getValue()).getEditText();
            if (summary != null) summary.setText(sb);
        });
    }

    /**
     * The reminder screen returns the whole edited list: rows not in the old list are added, old
     * rows missing from it are removed.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<BehaviorReminder> result = (ArrayList<BehaviorReminder>) data.getSerializableExtra("reminders");
            if (result == null) return;
            for (BehaviorReminder reminder : result) {
                if (!selectedReminders.contains(reminder)) addedReminders.add(reminder);
            }
            for (BehaviorReminder reminder : selectedReminders) {
                if (!result.contains(reminder)) {
                    if (!addedReminders.remove(reminder)) removedReminders.add(reminder);
                }
            }
            selectedReminders = result;
            reminderChanged = true;
            refreshReminders();
        }
    }

    public boolean isPositive() { return positive; }
    public void setPositive(boolean positive) { this.positive = positive; }
    public Behavior getBehavior() { return behavior; }
    public void setBehavior(Behavior behavior) { this.behavior = behavior; }
    public ArrayList<BehaviorReminder> getReminders() { return reminders; }
    public void setReminders(ArrayList<BehaviorReminder> reminders) { this.reminders = reminders; }
    public ArrayList<BehaviorReminder> getSelectedReminders() { return selectedReminders; }
    public void setSelectedReminders(ArrayList<BehaviorReminder> selectedReminders) { this.selectedReminders = selectedReminders; }
    public ArrayList<BehaviorReminder> getAddedReminders() { return addedReminders; }
    public ArrayList<BehaviorReminder> getRemovedReminders() { return removedReminders; }
    public boolean isChanged() { return changed; }
    public void setChanged(boolean changed) { this.changed = changed; }
    public boolean isReminderChanged() { return reminderChanged; }
    public void setReminderChanged(boolean reminderChanged) { this.reminderChanged = reminderChanged; }
    public List<String> getScoreOptions() { return scoreOptions; }
    public List<String> getScoreDescs() { return scoreOptions; }
    public Lazy<Object> getWheelView() { return wheelView; }
    public Lazy<Object> getScoreWheelView() { return scoreWheelView; }
    public Lazy<Object> getReminderView() { return reminderView; }
    public Lazy<Object> getReminderSummaryView() { return reminderSummaryView; }
    public EditText getContentEditText() { return (EditText) contentEditText.getValue(); }
    public CheckBox getActiveCheckBox() { return (CheckBox) activeCheckBox.getValue(); }
    public CheckBox getNegativeCheckBox() { return (CheckBox) negativeCheckBox.getValue(); }
    public CheckBox getPositiveCheckBox() { return (CheckBox) positiveCheckBox.getValue(); }
}
