/*
 * Shows today's behavior to-do list under a collapsing app bar, lets the user check items off with
 * an animation and an optional sound, and summarises which selected behaviors are still undone.
 * onCreateView inflates the layout, checks that every required child view exists and builds the
 * binding. initViews then caches the other views and wires the listeners, so it needs that binding
 * to exist already. A check runs through onBehaviorChecked and then saveBehaviorRecord, which
 * updates todayRecord on the calling thread, hands the save to a background executor, redraws the
 * row and calls refreshPerformance. Loads started from onResume and loadOriginalAspiration run on
 * the same executor and deliver their results on the main thread.
 */
package com.mimeza.carptree.ui.activity.ui.daily

import compat.StringResources
import app.behavior.SchedulerHolder
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import databinding.DailyToDoBinding
import app.ui.callbacks.BehaviorSaveConsumer
import app.ui.callbacks.DailyOriginalAspirationMapper
import app.ui.callbacks.GuideAnimatorListener
import app.daily.AppBarOffsetListener
import app.daily.DailyTodoConsumer
import app.daily.DailyToDoClickListener
import app.daily.DailyToDoItemClickListener
import app.daily.DailyToDoViewModel
import app.daily.DailyTodoMoveCallback
import app.daily.DailyErrorConsumer
import app.ui.BaseFragment
import decoration.SpaceItemDecoration
import app.background.BackupFunction
import app.billing.SoundPlayer
import app.backup.AppUtils
import androidx.lifecycle.ViewModelProvider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.airbnb.lottie.LottieAnimationView
import app.util.NewFeatureBadge
import com.mimeza.carptree.App
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.adapter.DailyTodoAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.hjq.toast.Toaster
import com.mimeza.carptree.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class DailyToDoFragment : BaseFragment() {

    /**
     * Set only by onCreateView once all required views are found, and cleared in onDestroyView;
     * every !! use elsewhere assumes the view is alive.
     */
    var binding: DailyToDoBinding? = null
    /**
     * Filled by onResume from the current clock; until the first resume it stays 0, so any
     * positive planCompleteDate passes the date test in refreshPerformance.
     */
    var today = 0
    val todoAdapter: DailyTodoAdapter = DailyTodoAdapter()
    /**
     * Today's record; saveBehaviorRecord adds and removes its behaviors synchronously, and
     * refreshPerformance counts them.
     */
    var todayRecord: Record = Record()
    /**
     * Set to the adapter position of the last checked item; -1 means none yet.
     */
    var selectedPosition: Int = -1
    var originalAspiration: OriginalAspiration = OriginalAspiration()
    /**
     * Built at construction with a reference to this fragment and attached to the celebration
     * animation in initViews.
     */
    val animatorListener = GuideAnimatorListener(this, 1)
    val itemMoveListener = DailyTodoMoveCallback(this)

    override fun loadData() {
    }

    /**
     * Reads binding with !!, so it must run after onCreateView has set it. The lateinit fields
     * assigned here must be set before the code below or any other method reads them.
     */
    override fun initViews() {
        val view = requireView()
        lottieViewGrowingTree = view.findViewById(R.id.daily_lottie_growing_tree)
        tvOriginalAspiration = view.findViewById(R.id.daily_tv_original_aspiration)
        tvStartDate = view.findViewById(R.id.daily_tv_start_date)
        layoutStartDate = view.findViewById(R.id.daily_layout_start_date)
        val labelView: TextView = view.findViewById(R.id.daily_tv_plan_complete_label)
        tvPlanCompleteDate = view.findViewById(R.id.daily_tv_plan_complete_date)
        layoutPlanComplete = view.findViewById(R.id.daily_layout_plan_complete)
        tvAllDoneBehaviors = view.findViewById(R.id.daily_tv_all_done_behaviors)
        tvUndoneBehaviors = view.findViewById(R.id.daily_tv_undone_behaviors)
        layoutUndoneBehaviors = view.findViewById(R.id.daily_layout_undone_behaviors)
        layoutTodayPerformance = view.findViewById(R.id.daily_layout_today_performance)
        tvTitleOriginalAspiration = view.findViewById(R.id.daily_tv_title_original_aspiration)
        val countLabel: TextView = view.findViewById(R.id.daily_tv_today_performance_label)
        tvTitlePlanCompleteDate = view.findViewById(R.id.daily_tv_title_plan_complete_date)
        layoutTitlePlanComplete = view.findViewById(R.id.daily_layout_title_plan_complete)
        layoutToolbarContent = view.findViewById(R.id.daily_layout_toolbar_content)
        val titleView: TextView = view.findViewById(R.id.daily_tv_done)
        val iconView: ImageView = view.findViewById(R.id.daily_iv_menu)
        toolbar = view.findViewById(R.id.daily_toolbar)
        toolbarLayout = view.findViewById(R.id.daily_toolbar_layout)
        appbar = view.findViewById(R.id.daily_appbar)
        val recyclerView: SwipeRecyclerView = view.findViewById(R.id.daily_recycler_view)
        val lottieView: LottieAnimationView = view.findViewById(R.id.daily_lottie_celebration)
        val button: Button = view.findViewById(R.id.daily_btn_share)
        val overlayLayout: RelativeLayout = view.findViewById(R.id.daily_layout_record_animation)

        ServiceLocator.getInstance()
        binding!!.let {
            // The badge is shown on every call until something stores this preference as true;
            // nothing in this method sets it.
            if (!PreferenceStore.getBoolean("NEW_FEATURE_DAILY_SETTING_V21_VIEWED")) {
                NewFeatureBadge.show(
                    it.imageView,
                    requireContext(),
                    14
                )
            }
            // The menu icon, the title text and the share button each get their own
            // DailyToDoClickListener, told apart only by the integer passed with the fragment.
            it.imageView.setOnClickListener(
                DailyToDoClickListener(
                    this,
                    0
                )
            )
            it.textView.setOnClickListener(
                DailyToDoClickListener(
                    this,
                    1
                )
            )
            it.recyclerView.layoutManager =
                LinearLayoutManager(context)
            it.recyclerView.adapter = todoAdapter
            // The adapter is both set on the list and bound to it, and the move callback is
            // installed so that dragged rows are reported to itemMoveListener.
            todoAdapter.bindToRecyclerView(it.recyclerView)
            it.recyclerView.addItemDecoration(
                SpaceItemDecoration()
            )
            it.recyclerView.setOnItemMoveListener(
                itemMoveListener
            )
            todoAdapter.setOnItemChildClickListener(
                DailyToDoItemClickListener(
                    this
                )
            )
            // appbar was assigned by findViewById above; registering the listener before that
            // assignment would throw UninitializedPropertyAccessException.
            appbar.addOnOffsetChangedListener(
                appBarOffsetListener
            )
            // The celebration animation plays at 2.5 times normal speed, and animatorListener is
            // told when it starts or ends.
            it.lottieView.setSpeed(2.5f)
            it.lottieView.addAnimatorListener(
                animatorListener
            )
            it.button.setOnClickListener(
                DailyToDoClickListener(
                    this,
                    2
                )
            )
        }
    }

    /**
     * The first check of a record sets count to 1, and each later check adds one. For example,
     * tapping an unchecked item twice gives count 1 then 2. completeDayCount on the behavior rises
     * only on the first tap, while completeCount rises on both.
     */
    fun onBehaviorChecked(recordBehavior: RecordBehavior, pos: Int) {
        if (!recordBehavior.isSelected) {
            recordBehavior.count = 1
        } else {
            recordBehavior.count = recordBehavior.count + 1
        }
        recordBehavior.isSelected = true
        // Recomputed after count changes and before saving, so the saved record carries the new
        // score.
        recordBehavior.calculateTotalScore()
        recordBehavior.behavior?.let {
            if (recordBehavior.count == 1) {
                it.completeDayCount = it.completeDayCount + 1
            }
            it.completeCount = it.completeCount + 1
        }
        // Saving also refreshes the performance panel; selectedPosition is recorded only
        // afterwards.
        saveBehaviorRecord(recordBehavior, pos)
        selectedPosition = pos

        // Reveals the animation overlay and plays the celebration each time an item is checked.
        binding!!.layout.setVisibility(View.VISIBLE)
        binding!!.lottieView.playAnimation()
        ServiceLocator.getInstance()
        // The tone plays unless the preference has been explicitly turned off; the default is on.
        val playTone = PreferenceStore.prefs.getBoolean("PLAY_TONE_WHEN_RECORD", true)
        if (playTone) {
            SoundPlayer.soundPool.play(SoundPlayer.currentSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * The panel is shown only when there is no plan end date (zero or less) or the end date is
     * today or later, and at least one behavior is selected. Otherwise it is hidden.
     */
    fun refreshPerformance() {
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        val planCompleteDate = originalAspiration.planCompleteDate
        if (planCompleteDate <= 0 || planCompleteDate >= today) {
            // With no selected behaviors there is nothing to report, so the whole panel is hidden.
            if (this.selectedBehaviorIds.isEmpty()) {
                layoutTodayPerformance.setVisibility(View.GONE)
            } else {
                layoutTodayPerformance.setVisibility(View.VISIBLE)
                val behaviors = todayRecord.behaviors
                // Number of today's recorded behaviors that belong to the selected ones
                val doneCount = if (behaviors is Collection<*> && behaviors.isEmpty()) {
                    0
                } else {
                    var count = 0
                    // Each entry is counted separately, so doneCount counts record entries, not
                    // distinct ids.
                    val iterator = behaviors.iterator()
                    while (iterator.hasNext()) {
                        val behavior = iterator.next()
                        if (this.selectedBehaviorIds.contains(behavior.behaviorId)) {
                            count++
                            if (count < 0) {
                                throw ArithmeticException("Count overflow has happened.")
                            }
                        }
                    }
                    count
                }
                // For example, 3 selected ids with 1 matching entry in today's record gives 3 > 1,
                // so the undone list is shown. With 3 matches the all-done text is shown instead.
                val undoneFilter = this.selectedBehaviorIds.size > doneCount

                if (undoneFilter) {
                    val data = todoAdapter.data
                    val selectedBehaviorIds = this.selectedBehaviorIds
                    // Undone items are taken from the adapter rows, not from todayRecord: rows
                    // whose id is selected and which are not yet checked. Their contents are
                    // joined with the separator string.
                    val undoneContents = data.filter {
                        return@filter selectedBehaviorIds.contains(it.behaviorId) && !it.isSelected
                    }.map { it.content }
                    layoutUndoneBehaviors.setVisibility(View.VISIBLE)
                    tvAllDoneBehaviors.setVisibility(View.GONE)
                    tvUndoneBehaviors.setText(
                        undoneContents.joinToString(
                            getString(R.string.daily_separator)
                        )
                    )
                } else {
                    layoutUndoneBehaviors.setVisibility(View.GONE)
                    tvAllDoneBehaviors.setVisibility(View.VISIBLE)
                    // Reports how many behaviors were selected, using the size of
                    // selectedBehaviorIds.
                    tvAllDoneBehaviors.setText(
                        getString(
                            R.string.daily_all_done,
                            this.selectedBehaviorIds.size
                        )
                    )
                }

                ServiceLocator.getInstance()
                // This one-time hint sets its flag before showing the toast, so it shows only once
                // even when the message is empty and no toast appears.
                if (!PreferenceStore.getBoolean("FEATURE_DAILY_TODO_TOP_APPBAR_SCROLL_VIEWED")) {
                    ServiceLocator.getInstance()
                    PreferenceStore.putBoolean("FEATURE_DAILY_TODO_TOP_APPBAR_SCROLL_VIEWED", true)
                    val app = App.instance
                    val message = StringResources.getString(
                        R.string.daily_appbar_hint,
                        "getString(...)"
                    )
                    if (message.length != 0) {
                        Toaster.show(message)
                    }
                    // Expands the app bar with animation so the user sees the panel the hint
                    // refers to.
                    appbar.setExpanded(true, true)
                }
            }
        } else {
            layoutTodayPerformance.setVisibility(View.GONE)
        }
    }

    /**
     * Keeps todayRecord.behaviors in step with the check state. A checked record is added only if
     * it is not already present, so repeated checks add no duplicates; an unchecked one is
     * removed.
     */
    fun saveBehaviorRecord(behaviorRecord: RecordBehavior, pos: Int) {
        if (behaviorRecord.isSelected) {
            if (!todayRecord.behaviors.contains(behaviorRecord)) {
                todayRecord.behaviors.add(behaviorRecord)
            }
        } else {
            todayRecord.behaviors.remove(behaviorRecord)
        }
        // The behavior and record are captured here, before the background save, and handed to the
        // consumer.
        val behavior = behaviorRecord.behavior!!
        val record = todayRecord

        // The save runs on the shared executor thread, and AutoDispose ends it only at ON_DESTROY,
        // so pausing or stopping the fragment does not cut it short. Failures are passed to the
        // logging error consumer.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                BehaviorSaveConsumer(
                    behaviorRecord,
                    1,
                    record,
                    behavior
                ),
                DailyErrorConsumer.LOG_ERROR
            )
        // These run at once on the calling thread without waiting for the save. The list change
        // above has already happened, so the redrawn row and the panel reflect it.
        todoAdapter.notifyItemChanged(pos)
        refreshPerformance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelProvider(this).get(DailyToDoViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_daily_to_do, container, false)
        // Id of the view being looked up, reported if it is missing from the layout
        var missingId = R.id.daily_appbar
        // Views that are needed later are kept in locals, and the rest are only checked for
        // presence. Any null lookup leaves run and falls through to the throw below.
        run {
            if ((AppUtils.findChildViewById(R.id.daily_appbar, view) as AppBarLayout?) == null) return@run
            missingId = R.id.daily_btn_share
            val button = AppUtils.findChildViewById(R.id.daily_btn_share, view) as Button? ?: return@run
            missingId = R.id.daily_iv_menu
            val imageView = AppUtils.findChildViewById(R.id.daily_iv_menu, view) as ImageView? ?: return@run
            missingId = R.id.daily_layout_plan_complete
            if ((AppUtils.findChildViewById(R.id.daily_layout_plan_complete, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_layout_record_animation
            val layout = AppUtils.findChildViewById(R.id.daily_layout_record_animation, view) as RelativeLayout? ?: return@run
            missingId = R.id.daily_layout_start_date
            if ((AppUtils.findChildViewById(R.id.daily_layout_start_date, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_layout_title_plan_complete
            if ((AppUtils.findChildViewById(R.id.daily_layout_title_plan_complete, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_layout_today_performance
            if ((AppUtils.findChildViewById(R.id.daily_layout_today_performance, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_layout_toolbar_content
            if ((AppUtils.findChildViewById(R.id.daily_layout_toolbar_content, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_layout_undone_behaviors
            if ((AppUtils.findChildViewById(R.id.daily_layout_undone_behaviors, view) as LinearLayout?) == null) return@run
            missingId = R.id.daily_lottie_celebration
            val lottieView = AppUtils.findChildViewById(R.id.daily_lottie_celebration, view) as LottieAnimationView? ?: return@run
            missingId = R.id.daily_lottie_growing_tree
            if ((AppUtils.findChildViewById(R.id.daily_lottie_growing_tree, view) as LottieAnimationView?) == null) return@run
            missingId = R.id.daily_recycler_view
            val recyclerView = AppUtils.findChildViewById(R.id.daily_recycler_view, view) as SwipeRecyclerView? ?: return@run
            missingId = R.id.daily_toolbar
            if ((AppUtils.findChildViewById(R.id.daily_toolbar, view) as MaterialToolbar?) == null) return@run
            missingId = R.id.daily_toolbar_layout
            if ((AppUtils.findChildViewById(R.id.daily_toolbar_layout, view) as CollapsingToolbarLayout?) == null) return@run
            missingId = R.id.daily_tv_all_done_behaviors
            if ((AppUtils.findChildViewById(R.id.daily_tv_all_done_behaviors, view) as TextView?) == null) return@run
            missingId = R.id.daily_tv_done
            val textView = AppUtils.findChildViewById(R.id.daily_tv_done, view) as TextView? ?: return@run
            missingId = R.id.daily_tv_original_aspiration
            if ((AppUtils.findChildViewById(R.id.daily_tv_original_aspiration, view) as AppCompatTextView?) == null) return@run
            missingId = R.id.daily_tv_plan_complete_date
            if ((AppUtils.findChildViewById(R.id.daily_tv_plan_complete_date, view) as AppCompatTextView?) == null) return@run
            missingId = R.id.daily_tv_plan_complete_label
            if ((AppUtils.findChildViewById(R.id.daily_tv_plan_complete_label, view) as TextView?) == null) return@run
            missingId = R.id.daily_tv_start_date
            if ((AppUtils.findChildViewById(R.id.daily_tv_start_date, view) as TextView?) == null) return@run
            missingId = R.id.daily_tv_title_original_aspiration
            if ((AppUtils.findChildViewById(R.id.daily_tv_title_original_aspiration, view) as AppCompatTextView?) == null) return@run
            missingId = R.id.daily_tv_title_plan_complete_date
            if ((AppUtils.findChildViewById(R.id.daily_tv_title_plan_complete_date, view) as AppCompatTextView?) == null) return@run
            missingId = R.id.daily_tv_today_performance_label
            if ((AppUtils.findChildViewById(R.id.daily_tv_today_performance_label, view) as TextView?) == null) return@run
            missingId = R.id.daily_tv_undone_behaviors
            if ((AppUtils.findChildViewById(R.id.daily_tv_undone_behaviors, view) as TextView?) == null) return@run
            // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
            val root = view as RelativeLayout
            binding = DailyToDoBinding(root, button, imageView, layout, lottieView, recyclerView, textView)
            // Returns from onCreateView itself and skips the throw, because run is inline.
            return root
        }
        // getResourceName gives the full package:id/name form of the missing id, for example the
        // share button's id when that view is absent.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only binding is released here; the lateinit view fields keep their last values until
        // initViews assigns them again.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // today is recomputed on every resume, before the load below whose result later feeds
        // refreshPerformance.
        today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
        // BackupFunction runs on the executor thread and its result reaches DailyTodoConsumer on
        // the main thread. Disposal follows AutoDispose's default pairing with the fragment's
        // lifecycle state at the time of subscribing.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BackupFunction(this, 6))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                DailyTodoConsumer(
                    this,
                    1
                ),
                DailyErrorConsumer.LOG_ERROR
            )
    }

    companion object {
        @JvmStatic
        fun loadOriginalAspiration(fragment: DailyToDoFragment) {
            ServiceLocator.getInstance()
            val aspiration = PreferenceStore.prefs.getInt(
                "SHOW_DAILY_ORIGINAL_ASPIRATION_ID",
                -1
            )

            // The mapper runs on the executor thread with that id and the fragment. Its result
            // goes to DailyTodoConsumer with code 2 on the main thread, and errors are logged.
            Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.executor))
                .map(DailyOriginalAspirationMapper(aspiration, fragment, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment)))
                .subscribe(
                    DailyTodoConsumer(
                        fragment,
                        2
                    ),
                    DailyErrorConsumer.LOG_ERROR
                )
        }

    }

    /**
     * This and the following lateinit view fields are assigned only in initViews; reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appbar: AppBarLayout

    lateinit var toolbarLayout: CollapsingToolbarLayout

    lateinit var toolbar: MaterialToolbar

    lateinit var layoutToolbarContent: LinearLayout

    lateinit var layoutTitlePlanComplete: LinearLayout

    lateinit var tvTitlePlanCompleteDate: AppCompatTextView

    lateinit var tvTitleOriginalAspiration: AppCompatTextView

    lateinit var layoutTodayPerformance: LinearLayout

    lateinit var layoutUndoneBehaviors: LinearLayout

    lateinit var tvUndoneBehaviors: TextView

    lateinit var tvAllDoneBehaviors: TextView

    lateinit var layoutPlanComplete: LinearLayout

    lateinit var tvPlanCompleteDate: AppCompatTextView

    lateinit var layoutStartDate: LinearLayout

    lateinit var tvStartDate: TextView

    lateinit var tvOriginalAspiration: AppCompatTextView

    lateinit var lottieViewGrowingTree: LottieAnimationView

    /**
     * Created when the fragment is constructed and registered on appbar in initViews.
     */
    val appBarOffsetListener = AppBarOffsetListener(this)

    /**
     * Ids of the behaviors the panel tracks; while it stays empty, refreshPerformance hides the
     * panel.
     */
    var selectedBehaviorIds: List<Int> = emptyList()

}
