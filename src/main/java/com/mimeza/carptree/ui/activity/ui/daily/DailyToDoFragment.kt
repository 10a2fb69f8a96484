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
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class DailyToDoFragment : BaseFragment() {

    var binding: DailyToDoBinding? = null
    /**
     * 0 until onResume sets today's date value.
     */
    var today = 0
    val todoAdapter: DailyTodoAdapter = DailyTodoAdapter()
    var todayRecord: Record = Record()
    /**
     * -1 until a behavior is checked in this fragment.
     */
    var selectedPosition: Int = -1
    var originalAspiration: OriginalAspiration = OriginalAspiration()
    val animatorListener = GuideAnimatorListener(this, 1)
    val itemMoveListener = DailyTodoMoveCallback(this)

    override fun loadData() {
    }

    /**
     * Needs the view from onCreateView and a non-null binding. Calling it before creation or after
     * onDestroyView throws.
     */
    override fun initViews() {
        val view = requireView()
        lottieViewGrowingTree = view.findViewById(2131362369)
        tvOriginalAspiration = view.findViewById(2131362945)
        tvStartDate = view.findViewById(2131362964)
        layoutStartDate = view.findViewById(2131362315)
        val labelView: TextView = view.findViewById(2131362949)
        tvPlanCompleteDate = view.findViewById(2131362948)
        layoutPlanComplete = view.findViewById(2131362306)
        tvAllDoneBehaviors = view.findViewById(2131362908)
        tvUndoneBehaviors = view.findViewById(2131362979)
        layoutUndoneBehaviors = view.findViewById(2131362328)
        layoutTodayPerformance = view.findViewById(2131362321)
        tvTitleOriginalAspiration = view.findViewById(2131362971)
        val countLabel: TextView = view.findViewById(2131362973)
        tvTitlePlanCompleteDate = view.findViewById(2131362972)
        layoutTitlePlanComplete = view.findViewById(2131362319)
        layoutToolbarContent = view.findViewById(2131362322)
        val titleView: TextView = view.findViewById(2131362914)
        val iconView: ImageView = view.findViewById(2131362221)
        toolbar1 = view.findViewById(2131362881)
        toolbarLayout = view.findViewById(2131362882)
        appbar = view.findViewById(2131361890)
        val recyclerView: SwipeRecyclerView = view.findViewById(2131362570)
        val lottieView: LottieAnimationView = view.findViewById(2131362366)
        val button: Button = view.findViewById(2131361950)
        val overlayLayout: RelativeLayout = view.findViewById(2131362308)

        ServiceLocator.getInstance()
        binding!!.let {
            if (!PreferenceStore.getBoolean("NEW_FEATURE_DAILY_SETTING_V21_VIEWED")) {
                NewFeatureBadge.show(
                    it.imageView as ImageView,
                    requireContext(),
                    14
                )
            }
            (it.imageView as ImageView).setOnClickListener(
                DailyToDoClickListener(
                    this,
                    0
                )
            )
            (it.textView as TextView).setOnClickListener(
                DailyToDoClickListener(
                    this,
                    1
                )
            )
            (it.recyclerView as SwipeRecyclerView).layoutManager =
                LinearLayoutManager(context)
            (it.recyclerView as SwipeRecyclerView).adapter = todoAdapter
            todoAdapter.bindToRecyclerView(it.recyclerView as SwipeRecyclerView)
            (it.recyclerView as SwipeRecyclerView).addItemDecoration(
                SpaceItemDecoration()
            )
            (it.recyclerView as SwipeRecyclerView).setOnItemMoveListener(
                itemMoveListener
            )
            todoAdapter.setOnItemChildClickListener(
                DailyToDoItemClickListener(
                    this
                )
            )
            appbar.addOnOffsetChangedListener(
                appBarOffsetListener
            )
            (it.lottieView as LottieAnimationView).setSpeed(2.5f)
            (it.lottieView as LottieAnimationView).addAnimatorListener(
                animatorListener
            )
            (it.button as Button).setOnClickListener(
                DailyToDoClickListener(
                    this,
                    2
                )
            )
        }
    }

    /**
     * The first check of a behavior sets its count to 1, and later checks add 1. Three taps give
     * counts 1, 2, 3, add 1 to completeDayCount and add 3 to completeCount.
     */
    fun onBehaviorChecked(recordBehavior: RecordBehavior, pos: Int) {
        if (!recordBehavior.isSelected) {
            recordBehavior.count = 1
        } else {
            recordBehavior.count = recordBehavior.count + 1
        }
        // Selected must be true before saveBehaviorRecord, which adds the record to today's list
        // only when it is selected.
        recordBehavior.isSelected = true
        recordBehavior.calculateTotalScore()
        recordBehavior.behavior?.let {
            // Count equals 1 only on the first check of the day, so the day counter rises once per
            // day.
            if (recordBehavior.count == 1) {
                it.completeDayCount = it.completeDayCount + 1
            }
            it.completeCount = it.completeCount + 1
        }
        saveBehaviorRecord(recordBehavior, pos)
        selectedPosition = pos

        (binding!!.layout as RelativeLayout).setVisibility(0)
        (binding!!.lottieView as LottieAnimationView).playAnimation()
        ServiceLocator.getInstance()
        // With no stored preference, the tone plays.
        val playTone = PreferenceStore.prefs.getBoolean("PLAY_TONE_WHEN_RECORD", true)
        if (playTone) {
            SoundPlayer.soundPool.play(SoundPlayer.currentSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * Shows the today panel only when the plan has no positive completion date or that date is not
     * before today, and only when some behaviors are selected.
     */
    fun refreshPerformance() {
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        val planCompleteDate = originalAspiration.planCompleteDate
        // today is 0 until the first onResume, so any positive planCompleteDate passes this check
        // before then.
        if (planCompleteDate <= 0 || planCompleteDate >= today) {
            if (this.selectedBehaviorIds.isEmpty()) {
                layoutTodayPerformance.setVisibility(View.GONE)
            } else {
                layoutTodayPerformance.setVisibility(View.VISIBLE)
                val behaviors = todayRecord.behaviors
                // Number of today's recorded behaviors that belong to the selected ones
                val doneCount = if (behaviors is Collection<*> && (behaviors as Collection<*>).isEmpty()) {
                    0
                } else {
                    var count = 0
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
                // With 3 selected and 2 done this is true, and the undone list is shown. It is
                // false once every selected id has a record.
                val undoneFilter = this.selectedBehaviorIds.size > doneCount

                if (undoneFilter) {
                    val data = todoAdapter.data
                    val selectedBehaviorIds = this.selectedBehaviorIds
                    // The undone names come from the adapter items that are selected ids but not
                    // checked, not from todayRecord.
                    val undoneContents = data.filter {
                        return@filter selectedBehaviorIds.contains(it.behaviorId) && !it.isSelected
                    }.map { it.content }
                    layoutUndoneBehaviors.setVisibility(View.VISIBLE)
                    tvAllDoneBehaviors.setVisibility(View.GONE)
                    tvUndoneBehaviors.setText(
                        undoneContents.joinToString(
                            getString(2132017289)
                        )
                    )
                } else {
                    layoutUndoneBehaviors.setVisibility(View.GONE)
                    tvAllDoneBehaviors.setVisibility(View.VISIBLE)
                    tvAllDoneBehaviors.setText(
                        getString(
                            2132017268,
                            this.selectedBehaviorIds.size
                        )
                    )
                }

                ServiceLocator.getInstance()
                // The flag is set before the toast, so the hint shows at most once. An empty
                // message skips the toast, but the app bar still expands.
                if (!PreferenceStore.getBoolean("FEATURE_DAILY_TODO_TOP_APPBAR_SCROLL_VIEWED")) {
                    ServiceLocator.getInstance()
                    PreferenceStore.putBoolean("FEATURE_DAILY_TODO_TOP_APPBAR_SCROLL_VIEWED", true)
                    val app = App.instance
                    val message = StringResources.getString(
                        2132017994,
                        "getString(...)"
                    )
                    if (message.length != 0) {
                        Toaster.show(message)
                    }
                    appbar.setExpanded(true, true)
                }
            }
        } else {
            layoutTodayPerformance.setVisibility(View.GONE)
        }
    }

    /**
     * Keeps todayRecord's behavior list in step with the selected state. A selected record is
     * added once, never duplicated, and a deselected one is removed.
     */
    fun saveBehaviorRecord(behaviorRecord: RecordBehavior, pos: Int) {
        if (behaviorRecord.isSelected) {
            if (!todayRecord.behaviors.contains(behaviorRecord)) {
                todayRecord.behaviors.add(behaviorRecord)
            }
        } else {
            todayRecord.behaviors.remove(behaviorRecord)
        }
        // A record without a behavior throws here, after the list change but before any save is
        // queued.
        val behavior = behaviorRecord.behavior!!
        // The local keeps the record current at call time, even if todayRecord is reassigned
        // before the background save runs.
        val record = todayRecord

        // The save runs on the shared executor and is disposed at ON_DESTROY.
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
        // The item refresh and the panel update run at once. They do not wait for the save to
        // finish.
        todoAdapter.notifyItemChanged(pos)
        refreshPerformance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelProvider(this).get(DailyToDoViewModel::class.java) as DailyToDoViewModel
        val view = inflater.inflate(2131558538, container, false)
        // Id of the view being looked up, reported if it is missing from the layout
        var missingId = 2131361890
        // The run block returns root from onCreateView only when every lookup succeeds. Any null
        // lookup jumps out of the block, and the code below throws.
        run {
            if ((AppUtils.findChildViewById(2131361890, view) as AppBarLayout?) == null) return@run
            missingId = 2131361950
            val button = AppUtils.findChildViewById(2131361950, view) as Button? ?: return@run
            missingId = 2131362221
            val imageView = AppUtils.findChildViewById(2131362221, view) as ImageView? ?: return@run
            missingId = 2131362306
            if ((AppUtils.findChildViewById(2131362306, view) as LinearLayout?) == null) return@run
            missingId = 2131362308
            val layout = AppUtils.findChildViewById(2131362308, view) as RelativeLayout? ?: return@run
            missingId = 2131362315
            if ((AppUtils.findChildViewById(2131362315, view) as LinearLayout?) == null) return@run
            missingId = 2131362319
            if ((AppUtils.findChildViewById(2131362319, view) as LinearLayout?) == null) return@run
            missingId = 2131362321
            if ((AppUtils.findChildViewById(2131362321, view) as LinearLayout?) == null) return@run
            missingId = 2131362322
            if ((AppUtils.findChildViewById(2131362322, view) as LinearLayout?) == null) return@run
            missingId = 2131362328
            if ((AppUtils.findChildViewById(2131362328, view) as LinearLayout?) == null) return@run
            missingId = 2131362366
            val lottieView = AppUtils.findChildViewById(2131362366, view) as LottieAnimationView? ?: return@run
            missingId = 2131362369
            if ((AppUtils.findChildViewById(2131362369, view) as LottieAnimationView?) == null) return@run
            missingId = 2131362570
            val recyclerView = AppUtils.findChildViewById(2131362570, view) as SwipeRecyclerView? ?: return@run
            missingId = 2131362881
            if ((AppUtils.findChildViewById(2131362881, view) as MaterialToolbar?) == null) return@run
            missingId = 2131362882
            if ((AppUtils.findChildViewById(2131362882, view) as CollapsingToolbarLayout?) == null) return@run
            missingId = 2131362908
            if ((AppUtils.findChildViewById(2131362908, view) as TextView?) == null) return@run
            missingId = 2131362914
            val textView = AppUtils.findChildViewById(2131362914, view) as TextView? ?: return@run
            missingId = 2131362945
            if ((AppUtils.findChildViewById(2131362945, view) as AppCompatTextView?) == null) return@run
            missingId = 2131362948
            if ((AppUtils.findChildViewById(2131362948, view) as AppCompatTextView?) == null) return@run
            missingId = 2131362949
            if ((AppUtils.findChildViewById(2131362949, view) as TextView?) == null) return@run
            missingId = 2131362964
            if ((AppUtils.findChildViewById(2131362964, view) as TextView?) == null) return@run
            missingId = 2131362971
            if ((AppUtils.findChildViewById(2131362971, view) as AppCompatTextView?) == null) return@run
            missingId = 2131362972
            if ((AppUtils.findChildViewById(2131362972, view) as AppCompatTextView?) == null) return@run
            missingId = 2131362973
            if ((AppUtils.findChildViewById(2131362973, view) as TextView?) == null) return@run
            missingId = 2131362979
            if ((AppUtils.findChildViewById(2131362979, view) as TextView?) == null) return@run
            val root = view as RelativeLayout
            // Only the views used later through binding are kept; the rest are checked for
            // presence only. binding stays non-null until onDestroyView.
            binding = DailyToDoBinding(root, button, imageView, layout, lottieView, recyclerView, textView)
            return root
        }
        val resourceName = view.resources.getResourceName(missingId)
        // A layout without one of the required views fails here, naming its resource, and never
        // returns a half-built binding.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Dropping the binding lets the destroyed views be released. Any binding!! access after this
     * throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * today is recomputed on each resume, so a date change while paused is picked up before data
     * reloads.
     */
    override fun onResume() {
        super.onResume()
        today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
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

    lateinit var appbar: AppBarLayout

    lateinit var toolbarLayout: CollapsingToolbarLayout

    lateinit var toolbar1: MaterialToolbar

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

    val appBarOffsetListener = AppBarOffsetListener(this)

    /**
     * An empty list hides the today panel in refreshPerformance.
     */
    var selectedBehaviorIds: List<Int> = emptyList()

}
