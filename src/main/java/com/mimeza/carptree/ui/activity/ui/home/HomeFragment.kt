/*
 * Shows one day's positive and negative behaviours as two chip lists and records taps on them into
 * the current Record. A tap goes through selectBehavior, which updates counts, then
 * updateBehaviorList, which edits the record, starts a background save and refreshes the matching
 * adapter. Date, resume and record loads are Rx chains: the mapping runs on
 * SchedulerHolder.executor, the result is delivered to a HomeFragmentConsumer on the main thread,
 * and AutoDispose ends the subscription with the lifecycle. The view binding is built by hand in
 * onCreateView and cleared in onDestroyView, and the EventBus registration spans the same window.
 * A tree bubble appears at most once per four hours, and only when the list is scrolled near its
 * end.
 */
package com.mimeza.carptree.ui.activity.ui.home

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.behavior.RecordMigrations
import background.SaveRecordConsumer
import app.behavior.SchedulerHolder
import app.ui.BaseFragment
import config.SaveCompleteCallback
import com.airbnb.lottie.LottieAnimationView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.adapter.RecordBehaviorAdapter
import com.mimeza.carptree.ui.view.FishDrawableView
import com.daasuu.bl.BubbleLayout
import databinding.HomeFragmentBinding
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import app.ui.dialog.BaseDialog
import app.ui.dialog.BehaviorDetailDialog
import event.DateChangedEvent
import app.bundle.toRecordBehavior
import app.backup.AppUtils
import autodispose2.AutoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import app.home.BehaviorDialogClickListener
import app.home.ErrorConsumer
import app.home.HomeAnimationListener
import app.home.HomeBehaviorItemListener
import app.home.HomeCountFunction
import app.home.HomeFragmentConsumer
import listeners.HomeResumeFunctions
import app.home.HomeToolbarClickListener
import listeners.ScrollChangeListener
import app.ui.callbacks.DailyOriginalAspirationMapper
import me.jessyan.autosize.utils.AutoSizeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.billing.SoundPlayer
import app.schedule.DateUtils
import util.EmptyMaps
import app.schedule.GsonHolder
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.schedule.WeekdayNames

class HomeFragment : BaseFragment() {

    /**
     * Set only in onCreateView and set back to null at the end of onDestroyView; the binding
     * getter below throws a NullPointerException outside that window.
     */
    private var _binding: HomeFragmentBinding? = null
    val binding: HomeFragmentBinding
        get() = _binding!!
    lateinit var tvBubble: AppCompatTextView
    var fishHideTimer: Disposable? = null
    var dataDisposable: Disposable? = null

    var bubbleLayout: BubbleLayout? = null
    var lastScore: Int = Int.MAX_VALUE
    var behaviorList: List<RecordBehavior>? = null

    val treeStageImages = EmptyMaps.empty
    val random: ThreadLocalRandom = ThreadLocalRandom.current()
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, the minimum gap shouldShowBubble requires since the
     * stored last-show time.
     */
    val bubbleIntervalMs = 4 * 60 * 60 * 1000L // 4 hours
    /**
     * -1 means no date has been chosen yet; onCreate, refreshDate and onChangeDateEvent replace it
     * with a day value in seconds, as passed to DateUtils.formatDateSeconds.
     */
    var currentDate = -1
    val positiveAdapter = RecordBehaviorAdapter()
    /**
     * Same adapter class as the positive list; only the item layout differs.
     */
    val negativeAdapter = RecordBehaviorAdapter(R.layout.item_behavior_copy_neg)
    /**
     * The record whose behaviors list updateBehaviorList and onActivityResult edit before each
     * save.
     */
    var record = Record()
    var growthDays = 0

    val scrollListener = ScrollChangeListener(this)
    /**
     * Each listener is told apart by its index: 0 is attached to lottieTree and 1 to predictScore
     * in initViews.
     */
    val rightLottieListener = HomeAnimationListener(this, 0)
    val leftLottieListener = HomeAnimationListener(this, 1)

    /**
     * Reads binding, so it must run while the view exists. One HomeToolbarClickListener class
     * serves every clickable view, and the second argument (0 to 4) tells each instance which view
     * it was attached to.
     */
    override fun initViews() {
        val view = requireView()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        val ivToolbar = view.findViewById<ImageView>(R.id.iv_toolbar)
        val marginRight = view.findViewById<RelativeLayout>(R.id.margin_right)
        val ivPositive = view.findViewById<ImageView>(R.id.iv_positive)
        val tvPositiveTitle = view.findViewById<TextView>(R.id.tv_positive_title)
        val lottiePositive = view.findViewById<LottieAnimationView>(R.id.lottie_positive)
        val rvPositive = view.findViewById<RecyclerView>(R.id.rv_positive)
        val tvNegativeTitle = view.findViewById<TextView>(R.id.tv_negative_title)
        val lottieNegative = view.findViewById<LottieAnimationView>(R.id.lottie_negative)
        val rvNegative = view.findViewById<RecyclerView>(R.id.rv_negative)
        val perDayFactor = view.findViewById<LinearLayout>(R.id.per_day_factor)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
        val ivTree = view.findViewById<ImageView>(R.id.iv_tree)
        val llBottom = view.findViewById<LinearLayout>(R.id.ll_bottom)
        val predictScore = view.findViewById<LottieAnimationView>(R.id.predict_score)
        val lottieTree = view.findViewById<LottieAnimationView>(R.id.lottie_tree)
        tvBubble = view.findViewById(R.id.tv_bubble)
        bubbleLayout = view.findViewById<BubbleLayout>(R.id.bubble_layout)
        val fishView = view.findViewById<FishDrawableView>(R.id.fish_view)
        val activityMaps2 = view.findViewById<RelativeLayout>(R.id.activity_maps2)
        binding.tvTitle.setCompoundDrawables(null, null, null, null)
        setupRecyclerView(binding.rvPositive, positiveAdapter)
        setupRecyclerView(binding.rvNegative, negativeAdapter)
        binding.tvDate.setOnClickListener(HomeToolbarClickListener(this, 0))
        binding.ivToolbar.setOnClickListener(HomeToolbarClickListener(this, 1))
        binding.predictScore.addAnimatorListener(leftLottieListener)
        binding.lottieTree.addAnimatorListener(rightLottieListener)
        tvBubble.setOnClickListener(HomeToolbarClickListener(this, 2))
        binding.ivLeft.setOnClickListener(HomeToolbarClickListener(this, 3))
        binding.ivRight.setOnClickListener(HomeToolbarClickListener(this, 4))
    }

    /**
     * Configures a list to be laid out in full inside the outer NestedScrollView, which does the
     * scrolling.
     */
    fun setupRecyclerView(recyclerView: RecyclerView, adapter: RecordBehaviorAdapter) {
        recyclerView.setAdapter(adapter)
        val builder = ChipsLayoutManager.newBuilder(context)
        builder.setScrollingEnabled(false)
        recyclerView.setLayoutManager(builder.build())
        recyclerView.isNestedScrollingEnabled = false
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Click and long click get separate instances of the same listener class, each holding the
        // adapter so it can find the tapped item.
        adapter.setOnItemLongClickListener(HomeBehaviorItemListener(adapter, this))
        adapter.setOnItemClickListener(HomeBehaviorItemListener(adapter, this))
        // 6 dp of spacing both horizontally and vertically between chips, converted to pixels for
        // the current screen.
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 6.0f),
                AutoSizeUtils.dp2px(App.instance, 6.0f)
            )
        )
    }

    override fun loadData() {
        // Gives PreferenceStore the context that backs the PreferenceStore.prefs reads in
        // selectBehavior, shouldShowBubble and showBubble.
        PreferenceStore.init(requireContext())
    }

    fun hideBubble() {
        bubbleLayout?.let { bubble ->
            bubble.visibility = View.GONE
        }
    }

    /**
     * Count worked example: an unselected behaviour tapped twice goes to count 1, then 2. Its
     * parent's completeDayCount rises once, only when count becomes 1, while completeCount rises
     * on both taps.
     */
    fun selectBehavior(behavior: RecordBehavior) {
        if (behavior.isSelected) {
            behavior.count = behavior.count + 1
        } else {
            behavior.count = 1
        }
        behavior.isSelected = true
        // Recomputed before updateBehaviorList and the sign checks below, because both read
        // behavior.score.
        behavior.calculateTotalScore()
        behavior.behavior?.let { parentBehavior ->
            if (behavior.count == 1) {
                parentBehavior.completeDayCount = parentBehavior.completeDayCount + 1
            }
            parentBehavior.completeCount = parentBehavior.completeCount + 1
        }

        updateBehaviorList(behavior)
        // isSelected was set to true just above, so this branch runs on every call.
        if (behavior.isSelected) {
            // Positive scores get the positive animation and the primary sound; zero or negative
            // scores get the negative ones. The tone plays unless PLAY_TONE_WHEN_RECORD is stored
            // as false.
            if (behavior.score > 0) {
                binding.lottiePositive.playAnimation()
                ServiceLocator.getInstance()
                if (PreferenceStore.prefs.getBoolean("PLAY_TONE_WHEN_RECORD", true)) {
                    // SoundPool.play arguments: full left and right volume, priority 1, loop 0
                    // (play once) and normal rate 1.0.
                    SoundPlayer.soundPool.play(SoundPlayer.primarySoundId, 1.0f, 1.0f, 1, 0, 1.0f)
                }
            } else {
                binding.lottieNegative.playAnimation()
                ServiceLocator.getInstance()
                if (PreferenceStore.prefs.getBoolean("PLAY_TONE_WHEN_RECORD", true)) {
                    SoundPlayer.soundPool.play(SoundPlayer.secondarySoundId, 1.0f, 1.0f, 1, 0, 1.0f)
                }
            }

        }
    }

    /**
     * Keeps record.behaviors in step with the selection flag, with no duplicates on add because of
     * the contains check. It then starts the save and redraws the list the score belongs to.
     */
    fun updateBehaviorList(behavior: RecordBehavior) {
        if (behavior.isSelected) {
            if (!record.behaviors.contains(behavior)) {
                record.behaviors.add(behavior)
            }
        } else {
            record.behaviors.remove(behavior)
        }

        saveRecord(behavior.behavior, record, behavior)
        // A score of zero belongs to the negative list, as everywhere on this screen.
        if (behavior.score > 0) {
            positiveAdapter.notifyDataSetChanged()
        } else {
            negativeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Falls back to today's start of day when no date was set, labels it, then loads that day's
     * data off the main thread. Observable.just(1) is only a trigger; the mapper does the work,
     * and the consumer with index 2 gets its result on the main thread.
     */
    fun refreshDate() {
        if (currentDate == -1) {
            currentDate = DateUtils.startOfDaySeconds(System.currentTimeMillis())
        }

        val dateSeconds = currentDate
        binding.tvDate.text = DateUtils.formatDateSeconds(dateSeconds)

        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(DailyOriginalAspirationMapper(dateSeconds, this, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                HomeFragmentConsumer(this, 2),
                ErrorConsumer.ERROR_LOG_THIRD
            )
    }

    /**
     * Scoped to viewLifecycleOwner, so it must be called while a view exists
     * (getViewLifecycleOwner throws otherwise) and ends when the view is destroyed.
     */
    fun loadRecords() {
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(HomeCountFunction(this, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe(
                HomeFragmentConsumer(this, 3),
                ErrorConsumer.ERROR_LOG_FOURTH
            )
    }

    /**
     * True only when the bubble is enabled, more than four hours have passed since it was last
     * shown, the binding and bubbleLayout exist, and the bubble is not already visible.
     */
    fun shouldShowBubble(): Boolean {
        ServiceLocator.getInstance()
        if (!PreferenceStore.prefs.getBoolean("SHOW_TREE_BUBBLE", true)) {
            return false
        }

        ServiceLocator.getInstance()
        // A default of 0 makes the first check always pass, since the current time minus 0 far
        // exceeds four hours.
        val lastShowTime = PreferenceStore.prefs.getLong("LAST_SHOW_TREE_BUBBLE_TIME", 0)
        val timeSinceLastShow = System.currentTimeMillis() - lastShowTime
        // abs also lets a stored time more than four hours in the future pass. Example: shown 3
        // hours ago gives 10,800,000 ms, which is not above 14,400,000, so the result is false.
        if (abs(timeSinceLastShow) > bubbleIntervalMs) {
            _binding?.let {
                // Space left below the visible part of the scroll content
                val bottomMargin =
                    it.scrollView.getChildAt(0).height - (it.scrollView.height + it.scrollView.scrollY)
                if (bottomMargin < it.llBottom.measuredHeight) {
                    bubbleLayout?.let {
                        if (it.visibility != View.VISIBLE) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Starts the save on the executor. No observeOn back to the main thread follows, so
     * SaveRecordConsumer runs on the executor thread, and any failure is routed to
     * RecordMigrations with the same completion callback.
     */
    fun saveRecord(behavior: Behavior?, record: Record, recordBehavior: RecordBehavior) {
        val onComplete = SaveCompleteCallback(this, 11, recordBehavior, record)
        // A behaviour counts as existing only when it is present and has a positive id; a null
        // behaviour or an id of 0 or less is treated as new.
        val isEdit = behavior != null && behavior.id > 0
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                SaveRecordConsumer(onComplete, isEdit, recordBehavior, record, behavior),
                RecordMigrations(onComplete)
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 1 with result code 5 and a non-null Intent, and ignores a
        // missing or empty "behavior" extra.
        if (requestCode == 1 && resultCode == 5 && data != null) {
            val extraData = data.getStringExtra("behavior")
            if (extraData != null && extraData.isNotEmpty()) {
                val gson = GsonHolder.gson
                // The extra is Behavior JSON; the !! throws if Gson yields null.
                val newBehavior = gson.fromJson(extraData, Behavior::class.java)!!
                val recordBehavior = newBehavior.toRecordBehavior(record)
                // A newly created behaviour enters the list already selected once, but unlike
                // selectBehavior no parent counts change and no animation or sound plays.
                recordBehavior.isSelected = true
                recordBehavior.count = 1
                // As in updateBehaviorList, a score of zero goes to the negative list.
                if (recordBehavior.score > 0) {
                    positiveAdapter.addData(recordBehavior)
                } else {
                    negativeAdapter.addData(recordBehavior)
                }
                record.behaviors.add(recordBehavior)
                saveRecord(newBehavior, record, recordBehavior)
            }
        }

    }

    /**
     * Delivered on the main thread because it writes to a view. It updates only the stored date
     * and its label; it starts no reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDateEvent(event: DateChangedEvent) {
        val newDate = event.date
        currentDate = newDate
        binding.tvDate.text = DateUtils.formatDateSeconds(newDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps a date already held by this instance instead of overwriting it from the
        // arguments.
        if (currentDate == -1) {
            // No arguments, or no "date" key, leaves -1, so refreshDate falls back to today.
            currentDate = arguments?.getInt("date", -1) ?: -1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_statics, container, false)

        // Looks up every required child view; the first missing one is reported by its id
        val missingId = run {
            val ivToolbar = AppUtils.findChildViewById(R.id.iv_toolbar, rootView) as ImageView?
                ?: return@run R.id.iv_toolbar
            val fishView = AppUtils.findChildViewById(R.id.fish_view, rootView) as FishDrawableView?
                ?: return@run R.id.fish_view
            AppUtils.findChildViewById(R.id.tv_negative_title, rootView) as TextView?
                ?: return@run R.id.tv_negative_title
            val ivLeft = AppUtils.findChildViewById(R.id.iv_left, rootView) as ImageView?
                ?: return@run R.id.iv_left
            val ivRight = AppUtils.findChildViewById(R.id.iv_right, rootView) as ImageView?
                ?: return@run R.id.iv_right
            AppUtils.findChildViewById(R.id.tv_positive_title, rootView) as TextView?
                ?: return@run R.id.tv_positive_title
            // The layout's root must be a RelativeLayout; otherwise this cast throws.
            val root = rootView as RelativeLayout
            AppUtils.findChildViewById(R.id.per_day_factor, rootView) as LinearLayout?
                ?: return@run R.id.per_day_factor
            AppUtils.findChildViewById(R.id.margin_right, rootView) as RelativeLayout?
                ?: return@run R.id.margin_right
            val llBottom = AppUtils.findChildViewById(R.id.ll_bottom, rootView) as LinearLayout?
                ?: return@run R.id.ll_bottom
            val lottieNegative =
                AppUtils.findChildViewById(R.id.lottie_negative, rootView) as LottieAnimationView?
                    ?: return@run R.id.lottie_negative
            val lottiePositive =
                AppUtils.findChildViewById(R.id.lottie_positive, rootView) as LottieAnimationView?
                    ?: return@run R.id.lottie_positive
            val lottieTree =
                AppUtils.findChildViewById(R.id.lottie_tree, rootView) as LottieAnimationView?
                    ?: return@run R.id.lottie_tree
            val predictScore =
                AppUtils.findChildViewById(R.id.predict_score, rootView) as LottieAnimationView?
                    ?: return@run R.id.predict_score
            val rvNegative = AppUtils.findChildViewById(R.id.rv_negative, rootView) as RecyclerView?
                ?: return@run R.id.rv_negative
            val rvPositive = AppUtils.findChildViewById(R.id.rv_positive, rootView) as RecyclerView?
                ?: return@run R.id.rv_positive
            val scrollView = AppUtils.findChildViewById(R.id.scroll_view, rootView) as NestedScrollView?
                ?: return@run R.id.scroll_view
            AppUtils.findChildViewById(R.id.bubble_layout, rootView) as BubbleLayout?
                ?: return@run R.id.bubble_layout
            val ivTree = AppUtils.findChildViewById(R.id.iv_tree, rootView) as ImageView?
                ?: return@run R.id.iv_tree
            val ivPositive = AppUtils.findChildViewById(R.id.iv_positive, rootView) as ImageView?
                ?: return@run R.id.iv_positive
            AppUtils.findChildViewById(R.id.tv_bubble, rootView) as AppCompatTextView?
                ?: return@run R.id.tv_bubble
            val tvDate = AppUtils.findChildViewById(R.id.tv_date, rootView) as TextView?
                ?: return@run R.id.tv_date
            val tvTitle = AppUtils.findChildViewById(R.id.tv_title, rootView) as TextView?
                ?: return@run R.id.tv_title
            // Built only after every required child view was found, so no field of the binding is
            // null.
            _binding = HomeFragmentBinding(
                root, ivToolbar, fishView, ivLeft, ivRight,
                llBottom, lottieNegative, lottiePositive, lottieTree, predictScore,
                rvNegative, rvPositive, scrollView, ivTree, ivPositive,
                tvDate, tvTitle
            )
            // Registered only once the binding exists, so onChangeDateEvent can use it;
            // onDestroyView unregisters.
            EventBus.getDefault().register(this)
            return root
        }
        // Reached only when the run block returned the id of a missing view. The resource name
        // makes the exception name the view.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The scroll listener must be removed while binding is still set, since the getter throws
     * after _binding is cleared on the last line.
     */
    override fun onDestroyView() {
        binding.scrollView.viewTreeObserver
            .removeOnScrollChangedListener(scrollListener)
        super.onDestroyView()
        // Unregistering here ends date events before the binding they touch is cleared.
        EventBus.getDefault().unregister(this)


        // Each disposable is disposed only if present and not already disposed.
        if (fishHideTimer != null && fishHideTimer?.isDisposed != true) {
            fishHideTimer?.dispose()
        }
        if (dataDisposable != null && dataDisposable?.isDisposed != true) {
            dataDisposable?.dispose()
        }
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Loads the resume data on the executor and hands it to the consumer with index 1.
        // Subscribed in onResume, the fragment-scoped AutoDispose ends it at the matching pause.
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.executor))
            .map(HomeResumeFunctions.resumeMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(
                HomeFragmentConsumer(this, 1),
                ErrorConsumer.ERROR_LOG_SECOND
            )
        loadRecords()


    }

    fun showBehaviorDialog(behavior: RecordBehavior) {
        // The reference is handed to the listener before the dialog exists and filled in
        // afterwards, so the listener can reach the dialog once it is shown.
        val dialogRef = Ref.ObjectRef<Dialog?>()
        val activity = activity
        // With no attached activity, nothing is built or shown and the reference stays null.
        val newDialog = activity?.let {
            BehaviorDetailDialog(it).apply {
                this.behavior = behavior
                this.listener = BehaviorDialogClickListener(behavior, this@HomeFragment, dialogRef)
                val dialogView = LayoutInflater.from(it).inflate(
                    R.layout.dialog_behavior,
                    null,
                    false
                )
                BaseDialog.setupDialog(this, dialogView, true)
            }
        }
        dialogRef.element = newDialog
        newDialog?.let { dialogRef.element?.show() }
    }

    fun showBubble(message: String?) {
        if (bubbleLayout != null) {
            ServiceLocator.getInstance()
            // The previous time is read before it is overwritten, so the message choice below can
            // tell a first-ever showing from a later one.
            val lastShowtime = PreferenceStore.prefs.getLong("LAST_SHOW_TREE_BUBBLE_TIME", 0)

            ServiceLocator.getInstance()
            // The show time is stored even when the caller supplies its own message.
            PreferenceStore.editor.putLong(
                "LAST_SHOW_TREE_BUBBLE_TIME",
                System.currentTimeMillis()
            )
            PreferenceStore.editor.commit()

            // The very first bubble shows the first message, later ones a random message
            val displayMessage = message ?: if (lastShowtime == 0L) {
                WeekdayNames.names[0]
            } else {
                // random() throws if the names collection is empty.
                WeekdayNames.names.random()
            }

            tvBubble.text = displayMessage
            bubbleLayout?.let { layout ->
                layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The 60-second timer is scoped explicitly to ON_DESTROY, so pausing the fragment does not
     * cancel it; its tick goes to the consumer with index 5 on the main thread.
     */
    fun scheduleBubble() {
        if (shouldShowBubble()) {
            showBubble(null)

            Observable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                ).subscribe(
                    HomeFragmentConsumer(this, 5)
                )
        }
    }

    companion object {

        // Bounces the view vertically, anchored at its bottom edge
        @JvmStatic
        fun pulseView(view: View) {
            // The 11 keyframes spread over 1000 ms give 100 ms per step: a first bounce peaking at
            // 1.0726 and a smaller second one peaking at 1.05947, each returning to 1.0. The
            // animation starts after a further 1000 ms delay.
            ObjectAnimator.ofFloat(
                view, "scaleY",
                1.013f, 1.0363f, 1.0726f, 1.0363f, 1.0f,
                1.013f, 1.0363f, 1.05947f, 1.0363f, 1.013f, 1.0f
            )
                .setDuration(1000).also {
                    it.startDelay = 1000
                    // The pivot is taken from the current height; on a view not yet laid out the
                    // height is 0, so it scales from the top instead.
                    view.pivotY = view.height.toFloat()
                    it.start()
                }
        }
    }
}
