/*
 * Edits the rich-text diary of each behavior in one record, with one tab per behavior. loadData
 * reads recordId, behaviorId and onlyShowCurrent from the intent, maps the record id on the I/O
 * executor and hands the result to ImageLoadConsumer on the main thread. showRecord sorts the
 * behaviors, optionally narrows them to one, rebuilds the tabs and selects the wanted tab after
 * layout. selectedBehaviorIndex marks whose diary the editor holds, with -1 meaning none.
 * saveBehaviorDiary writes the editor HTML into that behavior and persists it through
 * BehaviorSaver on the I/O executor, and it is called on pause, on back or home in single-behavior
 * mode, and before tabs are rebuilt.
 */
package com.mimeza.carptree.ui.activity

import android.os.Build
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.backup.TextHelpers
import app.behavior.SchedulerHolder
import app.delegate.DelegateCallback
import app.editor.GalleryToolbarHandler
import app.rx.TextChangeObservable
import app.schedule.BehaviorSaver
import app.schedule.DateUtils
import app.schedule.ErrorLogger
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorDiaryClickListener
import app.ui.callbacks.BehaviorDiaryTabListener
import app.ui.callbacks.BehaviorDiaryViewProvider
import app.ui.callbacks.ErrorHandlers
import app.ui.callbacks.ImageLoadConsumer
import app.ui.callbacks.LayoutChangeListener
import app.ui.callbacks.MultiActionConsumer
import app.ui.callbacks.RecordIdMapper
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.view.aztec.GlideImageLoader
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import editor.tasks.BehaviorComparator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.source.Format
import org.wordpress.aztec.source.SourceViewEditText
import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener
import org.wordpress.aztec.toolbar.ToolbarAction
import org.wordpress.aztec.toolbar.ToolbarItems

class BehaviorDiaryActivity : BaseActivity(1) {

    override fun getLayoutId() = R.layout.a_behavior_diary

    init {
        ServiceLocator.ensureReady()
    }

    /**
     * Property initializers and init blocks run in source order, so the init block above must stay
     * before this line for PreferenceStore to be ready. An unset preference reads as true.
     */
    val hideToolbarOnKeyboardHide = PreferenceStore.preferences.getBoolean("HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE", true)

    /**
     * Every save path checks for a value of 0 or more before indexing record.behaviors, so -1
     * safely means that no diary is loaded.
     */
    var selectedBehaviorIndex = -1

    /**
     * When true, showRecord keeps only the matching behavior, and back and home also save the
     * diary.
     */
    var onlyShowCurrent = false

    /**
     * An empty placeholder until showRecord replaces it, so record.behaviors can be read before
     * the load finishes.
     */
    var record = Record()

    /**
     * The tab the layout listener will select. It stays null when no behavior matches the
     * requested id.
     */
    var selectedTab: TabLayout.Tab? = null

    private val editToolbar: AztecToolbar by lazy(BehaviorDiaryViewProvider(this, 1))

    private val diaryEditor: AztecText by lazy(BehaviorDiaryViewProvider(this, 4))

    private val sourceEditText: SourceViewEditText by lazy(BehaviorDiaryViewProvider(this, 5))

    private val tabs: TabLayout by lazy(BehaviorDiaryViewProvider(this, 6))

    private val timeHintView: TextView by lazy(BehaviorDiaryViewProvider(this, 8))

    private val editorContainer: View by lazy(BehaviorDiaryViewProvider(this, 0))

    private val toolbarContainer: View by lazy(BehaviorDiaryViewProvider(this, 2))

    private val tabContainer: View by lazy(BehaviorDiaryViewProvider(this, 3))

    private val bottomBar: View by lazy(BehaviorDiaryViewProvider(this, 7))

    private val diaryHeader: View by lazy(BehaviorDiaryViewProvider(this, 9))

    override val pageTitle: String
        get() = resources.getString(R.string.record_behaviour_diary)

    override fun setupStatusBar() {
        val immersionBar = ImmersionBar.with(this)
        // keyboardEnable(true) makes ImmersionBar adjust the content for the soft keyboard under
        // the transparent status bar. init() applies the settings, so it must come last.
        immersionBar.keyboardEnable(true)
        immersionBar.transparentStatusBar()
        immersionBar.init()
    }


    override fun loadData() {

        // A missing extra becomes an empty string, which RecordIdMapper then receives.
        val recordId = intent.getStringExtra("recordId") ?: ""

        // The id is boxed in a Ref so the same holder object can be handed to ImageLoadConsumer.
        val behaviorId = Ref.ObjectRef<String?>()
        behaviorId.element = intent.getStringExtra("behaviorId")

        onlyShowCurrent = intent.getBooleanExtra("onlyShowCurrent", false)
        if (onlyShowCurrent) {
            // INVISIBLE keeps the time hint's space, so the layout does not shift in
            // single-behavior mode.
            timeHintView.visibility = View.INVISIBLE
        }
        // just(1) only triggers the chain. The mapper runs on the I/O executor and the consumer on
        // the main thread. AutoDispose ends the subscription at the lifecycle event opposite to
        // the one current at subscribe time.
        Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.ioExecutor))
                .map(RecordIdMapper(recordId, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ImageLoadConsumer(this, behaviorId, 0), ErrorHandlers.recordLoadError)


    }

    override fun bindViews() {
        ServiceLocator.ensureReady()
        val introduceCount = PreferenceStore.preferences.getInt("INTRODUCE_COUNT_HIDE_EDIT_TOOLBAR", 0)
        // The hint is counted only on Android 11 (R) and above, and only until five counted opens.
        // For example, a stored 1 becomes 2 and the snackbar shows; a stored 4 becomes 5, nothing
        // shows, and counting stops after that. commit() writes synchronously, so the new count is
        // stored before the snackbar decision.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && introduceCount < 5) {
            val newCount = introduceCount + 1
            ServiceLocator.ensureReady()
            PreferenceStore.editor.putInt("INTRODUCE_COUNT_HIDE_EDIT_TOOLBAR", newCount)
            PreferenceStore.editor.commit()
            if (newCount == 2 || newCount == 4) {
                Snackbar.make(window.decorView, getString(R.string.introduce_toolbar_display_mode), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.got_it), BehaviorDiaryClickListener(this, 1)).show()
            }
        }

        tabs.addOnTabSelectedListener(BehaviorDiaryTabListener(this))

        // debounce emits only after 5 seconds without a text change, and skip(1) discards the
        // first of those emissions.
        val contentObservable = TextChangeObservable(diaryEditor)
                .debounce(5000, TimeUnit.MILLISECONDS)
                .skip(1)
        // debounce delivers on RxJava's computation scheduler by default, so observeOn moves the
        // work to the main thread before MultiActionConsumer runs. Disposal is tied explicitly to
        // ON_DESTROY.
        contentObservable.observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(MultiActionConsumer(this, 1), ErrorHandlers.textChangeError)

        timeHintView.setOnClickListener(BehaviorDiaryClickListener(this, 0))

        val galleryPlugin = GalleryToolbarHandler(getToolbar())
        // The gallery plugin is only registered with the editor and the toolbar further down,
        // after the toolbar has been bound to the editor.
        galleryPlugin.hostHolder = DelegateCallback(this, 11)

        getToolbar().enableTaskList()

        // randomly runs one of the integrity checks
        try {
            val chance = (0..20).random()
            if (chance % 7 == 0) {
                TextHelpers.disableXposedHooks()
            } else if (chance % 2 == 0 && !TextHelpers.isSignatureValid()) {
                finish()
            }
        } catch (e: Exception) {
        }

        // The fixed toolbar layout is set before setEditor binds the toolbar to the editor.
        getToolbar().setToolbarItems(
            ToolbarItems.BasicLayout(
                ToolbarAction.HEADING,
                ToolbarAction.BOLD,
                ToolbarAction.ITALIC,
                ToolbarAction.UNDERLINE,
                ToolbarAction.STRIKETHROUGH,
                ToolbarAction.HORIZONTAL_RULE,
                ToolbarAction.LIST,
                ToolbarAction.ALIGN_LEFT,
                ToolbarAction.ALIGN_CENTER,
                ToolbarAction.ALIGN_RIGHT,
                ToolbarAction.PREFORMAT,
                ToolbarAction.QUOTE
            )
        )
        val plugins = diaryEditor.plugins
        // Links the visual editor with the HTML source view, so the toolbar can switch between the
        // two.
        editToolbar.setEditor(diaryEditor, sourceEditText)
        editToolbar.setToolbarListener(object : IAztecToolbarClickListener {})

        diaryEditor.setToolbar(editToolbar)

        // Sharing one history lets undo and redo cover edits made in either view.
        sourceEditText.history = diaryEditor.history

        // Images referenced in the diary HTML are fetched through Glide.
        diaryEditor.imageGetter = GlideImageLoader(this)

        plugins.add(galleryPlugin)
        editToolbar.addButton(galleryPlugin)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        saveIfShowingCurrent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The diary is saved before finish(). Returning true marks the home press as handled.
            saveIfShowingCurrent()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // This save runs whatever onlyShowCurrent is, so a diary is also stored when the app goes
        // to the background or another screen opens.
        if (selectedBehaviorIndex >= 0) {
            saveBehaviorDiary(record.behaviors[selectedBehaviorIndex])
        }
    }

    /**
     * 单独显示当前行为时，保存操作
     */
    fun saveIfShowingCurrent() {
        if (onlyShowCurrent && selectedBehaviorIndex >= 0) {
            saveBehaviorDiary(record.behaviors[selectedBehaviorIndex])
        }
    }

    fun getToolbar(): AztecToolbar {
        return editToolbar
    }

    fun getEditor(): AztecText {
        return diaryEditor
    }

    fun getTabLayout(): TabLayout {
        return tabs
    }

    fun saveBehaviorDiary(behavior: RecordBehavior) {

        // toPlainHtml turns the editor content into HTML. In Calypso mode,
        // Format.addSourceEditorFormatting is applied to it before storing.
        val content = getEditor().toPlainHtml(getEditor().text)
        behavior.diaryText = if (getEditor().isInCalypsoMode) Format.addSourceEditorFormatting(content, true) else content
        // diaryText is set on the calling thread, and only the write runs on the I/O executor. The
        // subscription is not tied to the lifecycle, so a write started while the activity closes
        // still runs, with failures going to ErrorLogger.
        Observable.just(1).subscribeOn(Schedulers.from(SchedulerHolder.ioExecutor)).subscribe(BehaviorSaver(behavior, 0), ErrorLogger())
    }

    fun showRecord(record: Record, behaviorId: Int?) {
        // removeAllTabs below fires no onTabUnselected, so the shown diary is saved here first.
        if (selectedBehaviorIndex >= 0) {
            saveBehaviorDiary(this.record.behaviors[selectedBehaviorIndex])
            selectedBehaviorIndex = -1
        }
        // The list is sorted in place before use, so the tab order follows BehaviorComparator(1).
        record.behaviors.sortWith(BehaviorComparator(1))
        this.record = record
        if (onlyShowCurrent) {
            val list = arrayListOf<RecordBehavior>()
            // Only a behavior whose id equals behaviorId is kept. A null behaviorId gives an empty
            // list and no tabs.
            list.addAll(this.record.behaviors.filter { behavior ->
                behaviorId?.let {
                    it == behavior.id
                } ?: false
            })
            record.behaviors = list
        }
        timeHintView.text = DateUtils.formatDateSeconds(this.record.time)
        // Cleared so that a tab from the previous record is never selected.
        selectedTab = null
        getTabLayout().removeAllTabs()
        // Selects (and scrolls to) the pending tab after the next layout pass, once tab positions
        // exist; the selection loads its diary. It removes itself so it runs only once.
        val listenerRef = Ref.ObjectRef<View.OnLayoutChangeListener>()
        // The listener receives its own Ref so it can remove itself once it has run.
        val layoutChangeListener = LayoutChangeListener(this, listenerRef)
        listenerRef.element = layoutChangeListener
        this.record.behaviors.forEachIndexed { index, behavior ->
            val tab = getTabLayout().newTab().setText(behavior.content)
            if (behaviorId != null && behaviorId == behavior.id) {
                selectedTab = tab
                getTabLayout().addOnLayoutChangeListener(layoutChangeListener)
            } else if (behaviorId == null && index == 0) {
                selectedTab = tab
                getTabLayout().addOnLayoutChangeListener(layoutChangeListener)
            }
            // addTab with false does not select the tab, so selection and diary loading wait for
            // the layout listener.
            getTabLayout().addTab(tab, false)
        }
    }


}
