package com.mimeza.carptree.ui.activity.ui.daily

import resources.StringResources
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
import app.daily.ErrorConsumer
import app.ui.BaseFragment
import decoration.SpaceItemDecoration
import app.background.BackupFunction
import app.billing.SoundPlayer
import app.backup2.AppUtils
import provider.ParserConfig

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

import autodispose2.androidx.lifecycle.d_2

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.c_2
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
        animCelebration = view.findViewById(2131362369)
        tvTodayTitle = view.findViewById(2131362945)
        tvTodayCount = view.findViewById(2131362964)
        layoutTodayTodo = view.findViewById(2131362315)
        val labelView: TextView = view.findViewById(2131362949)
        tvTodayDate = view.findViewById(2131362948)
        layoutEmptyState = view.findViewById(2131362306)
        tvAllDoneBehaviors = view.findViewById(2131362908)
        tvUndoneBehaviors = view.findViewById(2131362979)
        layoutUndoneBehaviors = view.findViewById(2131362328)
        layoutTodayPerformance = view.findViewById(2131362321)
        tvPerformanceTitle = view.findViewById(2131362971)
        val countLabel: TextView = view.findViewById(2131362973)
        tvPerformanceScore = view.findViewById(2131362972)
        layoutDailyHeader = view.findViewById(2131362319)
        layoutSummaryCard = view.findViewById(2131362322)
        val titleView: TextView = view.findViewById(2131362914)
        val iconView: ImageView = view.findViewById(2131362221)
        toolbar = view.findViewById(2131362881)
        collapsingToolbar = view.findViewById(2131362882)
        appbar = view.findViewById(2131361890)
        val recyclerView: SwipeRecyclerView = view.findViewById(2131362570)
        val lottieView: LottieAnimationView = view.findViewById(2131362366)
        val button: Button = view.findViewById(2131361950)
        val overlayLayout: RelativeLayout = view.findViewById(2131362308)

        ServiceLocator.getInstance()
        binding!!.let {
            if (!PreferenceStore.getBoolean("NEW_FEATURE_DAILY_SETTING_V21_VIEWED")) {
                c_2.U(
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
            (it.lottieView as LottieAnimationView).e.b.addListener(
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
        if (!recordBehavior.isSelected()) {
            recordBehavior.setCount(1)
        } else {
            recordBehavior.setCount(recordBehavior.getCount() + 1)
        }
        // Selected must be true before saveBehaviorRecord, which adds the record to today's list
        // only when it is selected.
        recordBehavior.setSelected(true)
        recordBehavior.calculateTotalScore()
        recordBehavior.getBehavior()?.let {
            // Count equals 1 only on the first check of the day, so the day counter rises once per
            // day.
            if (recordBehavior.getCount() == 1) {
                it.setCompleteDayCount(it.getCompleteDayCount() + 1)
            }
            it.setCompleteCount(it.getCompleteCount() + 1)
        }
        saveBehaviorRecord(recordBehavior, pos)
        selectedPosition = pos

        (binding!!.layout as RelativeLayout).setVisibility(0)
        (binding!!.lottieView as LottieAnimationView).e()
        ServiceLocator.getInstance()
        // With no stored preference, the tone plays.
        val playTone = PreferenceStore.prefs.getBoolean("PLAY_TONE_WHEN_RECORD", true)
        if (playTone) {
            SoundPlayer.soundPool.play(SoundPlayer.recordSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * Shows the today panel only when the plan has no positive completion date or that date is not
     * before today, and only when some behaviors are selected.
     */
    fun refreshPerformance() {
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        val planCompleteDate = originalAspiration.getPlanCompleteDate()
        // today is 0 until the first onResume, so any positive planCompleteDate passes this check
        // before then.
        if (planCompleteDate <= 0 || planCompleteDate >= today) {
            if (this.selectedBehaviorIds.isEmpty()) {
                layoutTodayPerformance.setVisibility(View.GONE)
            } else {
                layoutTodayPerformance.setVisibility(View.VISIBLE)
                val behaviors = todayRecord.getBehaviors()
                // Number of today's recorded behaviors that belong to the selected ones
                val doneCount = if (behaviors is Collection && (behaviors as Collection<*>).isEmpty()) {
                    0
                } else {
                    var count = 0
                    val iterator = behaviors.iterator()
                    while (iterator.hasNext()) {
                        val behavior = iterator.next()
                        if (this.selectedBehaviorIds.contains(behavior.getBehaviorId())) {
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
                    val data = todoAdapter.getData()
                    val selectedBehaviorIds = this.selectedBehaviorIds
                    // The undone names come from the adapter items that are selected ids but not
                    // checked, not from todayRecord.
                    val undoneContents = data.filter {
                        return@filter selectedBehaviorIds.contains(it.getBehaviorId()) && !it.isSelected()
                    }.map { it.getContent() }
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
        if (behaviorRecord.isSelected()) {
            if (!todayRecord.getBehaviors().contains(behaviorRecord)) {
                todayRecord.getBehaviors().add(behaviorRecord)
            }
        } else {
            todayRecord.getBehaviors().remove(behaviorRecord)
        }
        // A record without a behavior throws here, after the list change but before any save is
        // queued.
        val behavior = behaviorRecord.getBehavior()!!
        // The local keeps the record current at call time, even if todayRecord is reassigned
        // before the background save runs.
        val record = todayRecord

        // The save runs on the shared executor and is disposed at ON_DESTROY.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .to(AppUtils.autoDispose(d_2.b(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                BehaviorSaveConsumer(
                    behaviorRecord,
                    1,
                    record,
                    behavior
                ),
                ErrorConsumer.saveError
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
        val viewModel = ParserConfig(this).get(DailyToDoViewModel::class.java) as DailyToDoViewModel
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
        today = DateUtils.toDateInt(System.currentTimeMillis())
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(BackupFunction(this, 6))
            .to(AppUtils.autoDispose(d_2.a(this)))
            .subscribe(
                DailyTodoConsumer(
                    this,
                    1
                ),
                ErrorConsumer.resumeError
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
                .to(AppUtils.autoDispose(d_2.a(fragment)))
                .subscribe(
                    DailyTodoConsumer(
                        fragment,
                        2
                    ),
                    ErrorConsumer.loadError
                )
        }

    }

    lateinit var appbar: AppBarLayout

    lateinit var collapsingToolbar: CollapsingToolbarLayout

    lateinit var toolbar: MaterialToolbar

    lateinit var layoutSummaryCard: LinearLayout

    lateinit var layoutDailyHeader: LinearLayout

    lateinit var tvPerformanceScore: AppCompatTextView

    lateinit var tvPerformanceTitle: AppCompatTextView

    lateinit var layoutTodayPerformance: LinearLayout

    lateinit var layoutUndoneBehaviors: LinearLayout

    lateinit var tvUndoneBehaviors: TextView

    lateinit var tvAllDoneBehaviors: TextView

    lateinit var layoutEmptyState: LinearLayout

    lateinit var tvTodayDate: AppCompatTextView

    lateinit var layoutTodayTodo: LinearLayout

    lateinit var tvTodayCount: TextView

    lateinit var tvTodayTitle: AppCompatTextView

    lateinit var animCelebration: LottieAnimationView

    val appBarOffsetListener = AppBarOffsetListener(this)

    /**
     * An empty list hides the today panel in refreshPerformance.
     */
    var selectedBehaviorIds: List<Int> = emptyList()

}
