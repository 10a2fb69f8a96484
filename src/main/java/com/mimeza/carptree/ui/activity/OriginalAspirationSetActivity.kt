/*
 * Loads the aspiration in loadData on SchedulerHolder.executor and passes the mapped result to
 * AspirationSetConsumer(this, 0) on the main thread. bindViews then wires the toolbar, the two
 * date controls, the save and add buttons and a chip-style behaviour list. Views come from
 * AspirationSetViewProvider by index: most are looked up once and cached, but the plan date button
 * and the start date label are looked up on every call. loadBehaviors fills the behaviors field
 * and getCheckedBehaviors reads it back. Both Rx chains go through AutoDispose with this
 * activity's lifecycle.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.background.BackupFunction
import app.behavior.SchedulerHolder
import app.popup.listener.ActionDispatcher
import app.schedule.PreferenceStore
import app.ui.callbacks.AspirationSetClickListener
import app.ui.callbacks.AspirationSetConsumer
import app.ui.callbacks.AspirationSetViewProvider
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.ErrorHandlers
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.adapter.CheckBehaviorAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import org.litepal.LitePal
import app.schedule.DateUtils

/**
 * Creates or edits an aspiration (KEY_ORIGINAL_ASPIRATION_ID, 0 = new): name, start date, optional
 * plan complete date and the behaviours linked to it. Ends with RESULT_OK after a save.
 */
class OriginalAspirationSetActivity : BaseActivity(1) {

    /**
     * Replaced as a whole by loadBehaviors rather than changed in place. It starts empty, so
     * getCheckedBehaviors returns an empty list before the first load.
     */
    var behaviors: List<Behavior> = emptyList()
    var aspiration = OriginalAspiration()
    /**
     * Created with the activity, so bindViews can attach it to the list before any data exists.
     */
    val behaviorAdapter = CheckBehaviorAdapter()

    /** Today's start in seconds; the default start date. */
    val todayStart = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    /** The latest start date that can be picked (today). */
    val maxDate = todayStart

    private val saveButton: Button by lazy { AspirationSetViewProvider(this, 0).invoke() as Button }

    /** The name field. */
    val nameEditText: Lazy<EditText> = lazy { AspirationSetViewProvider(this, 2).invoke() as EditText }

    private val addButton: ImageView by lazy { AspirationSetViewProvider(this, 3).invoke() as ImageView }

    /** The "no plan date" option. */
    val noPlanDateButton: Lazy<RadioButton> = lazy { AspirationSetViewProvider(this, 6).invoke() as RadioButton }

    private val behaviorList: RecyclerView by lazy { AspirationSetViewProvider(this, 7).invoke() as RecyclerView }

    private val toolbar: MaterialToolbar by lazy { AspirationSetViewProvider(this, 9).invoke() as MaterialToolbar }

    override fun getLayoutId(): Int {
        return R.layout.activity_original_aspiration_set
    }

    override val pageTitle: String
        get() = getString(R.string.set_original_aspiration)

    /** The plan complete date option; its text shows the picked date. */
    fun getPlanDateButton(): RadioButton = AspirationSetViewProvider(this, 4).invoke() as RadioButton

    /** The start date label. */
    fun getStartDateText(): TextView = AspirationSetViewProvider(this, 11).invoke() as TextView

    /**
     * Observable.just(1) emits one item that starts the chain. BackupFunction(this, 3) maps it on
     * the executor thread, and the result reaches AspirationSetConsumer(this, 0) on the main
     * thread. Any error goes to ErrorHandlers.SAVE_ASPIRATION instead.
     */
    override fun loadData() {
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BackupFunction(this, 3))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(AspirationSetConsumer(this, 0), ErrorHandlers.SAVE_ASPIRATION)
    }

    override fun bindViews() {
        toolbar.title = pageTitle
        setSupportActionBar(toolbar)
        // Works only after setSupportActionBar on the line above; before that supportActionBar is
        // null and the safe call does nothing.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getPlanDateButton().setOnClickListener(AspirationSetClickListener(this, 0))
        getStartDateText().setOnClickListener(AspirationSetClickListener(this, 1))
        saveButton.setOnClickListener(AspirationSetClickListener(this, 2))
        addButton.setOnClickListener(AspirationSetClickListener(this, 3))
        // ChipsLayoutManager lays the behaviours out as chips that wrap onto new rows.
        val chipsBuilder = ChipsLayoutManager.newBuilder(this)
        behaviorList.layoutManager = chipsBuilder.build()
        // The gap is 6 dp both across and down, converted to pixels through AutoSizeUtils with the
        // application context.
        behaviorList.addItemDecoration(
            SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 6.0f),
                AutoSizeUtils.dp2px(App.instance, 6.0f)
            )
        )
        behaviorList.adapter = behaviorAdapter
        behaviorAdapter.setOnItemClickListener(ActionDispatcher(this, 7))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return from the editor reloads the list, a cancel
        // included.
        if (requestCode == 1) {
            // Reloads in two stages: AspirationSetConsumer(this, 1) runs on
            // SchedulerHolder.executor, then AspirationSetConsumer(this, 2) runs on the main
            // thread. An error in either stage goes to the same handler as loadData.
            Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.executor))
                .doOnNext(AspirationSetConsumer(this, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(AspirationSetConsumer(this, 2), ErrorHandlers.SAVE_ASPIRATION)
        }
    }

    override fun onResume() {
        super.onResume()
        // The VIP flag is read, but nothing depends on it here
        PreferenceStore.read("USER_IS_FOREVER_VIP")
    }

    /**
     * Forwards to the companion version, so instance callers and static callers share one query.
     */
    fun loadBehaviors() = loadBehaviors(this)

    companion object {
        /** The checked behaviours in adapter order, which is id ascending from loadBehaviors. */
        @JvmStatic
        fun getCheckedBehaviors(activity: OriginalAspirationSetActivity): ArrayList<Behavior> {
            // Builds a new ArrayList on each call. The list is empty when nothing is checked or
            // nothing has been loaded yet.
            return activity.behaviors.filterTo(ArrayList()) { it.isChecked }
        }

        @JvmStatic
        fun loadBehaviors(activity: OriginalAspirationSetActivity) {
            // Keeps only behaviours with score above zero, isDaily equal to 1 and state "0", with
            // the state bound as a query argument. LitePal runs find on the calling thread.
            val behaviorList = LitePal.where(
                "score > 0 and isDaily = 1 and state == ?",
                "0"
            ).order("id asc").find(Behavior::class.java)
            // Only the field is replaced; behaviorAdapter is not given the new list here.
            activity.behaviors = behaviorList
        }
    }
}
