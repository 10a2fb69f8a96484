/*
 * Runs the bottom-navigation home screen and the one-time startup prompts that appear over it. The
 * view binding is built by hand in readIntentExtras, and bindViews and showStartupMessages both
 * read it, so that hook must run before either of them. onCreate registers with EventBus, and
 * onDestroy unregisters. A DateChangedEvent is only stored when it arrives; the next onStart
 * applies it by resetting navigation to the home destination with the date as an argument.
 * onCreate then either shows a storage prompt once, gated by stored flags, or falls through to
 * showStartupMessages.
 */
package com.mimeza.carptree.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.billing.BillingManager
import app.ui.callbacks.ActionConsumer
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorQueryFunction
import app.ui.callbacks.DialogClickHandler
import callbacks.DialogDismissListener
import callbacks.HomeNavigateUpListener
import app.ui.callbacks.HomeNavigationListener
import app.ui.callbacks.HomeStartupAction
import app.ui.callbacks.MultiActionConsumer
import callbacks.SimpleClickListener
import com.mimeza.carptree.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.gyf.immersionbar.ImmersionBar
import compat.ContextCompatHelper
import compat.StringResources
import event.DateChangedEvent
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.background.BackgroundScheduler
import settings.FeatureNotes
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import autodispose2.AutoDispose
import androidx.viewbinding.ViewBindings
import views.ActivityHomeBinding

class HomeActivity : BaseActivity(0) {

    /**
     * Assigned only in readIntentExtras; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityHomeBinding

    /**
     * Set in bindViews; onStart dereferences it with !!, so bindViews must have run before any
     * pending date event is applied.
     */
    var navController: NavController? = null

    /**
     * Holds at most one pending event, and a newer event overwrites an older one; onStart consumes
     * it and resets it to null.
     */
    var dateEvent: DateChangedEvent? = null

    val preferenceStore: PreferenceStore = ServiceLocator.getPreferenceStore()

    /**
     * Makes the status bar transparent while keeping content laid out below it through
     * fitsSystemWindows.
     */
    override fun setupStatusBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.transparentStatusBar()
        immersionBar.fitsSystemWindows(true)
        immersionBar.init()
    }

    override fun loadData() {
        //do nothing
    }

    override fun setupToolbar() {

        findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            setSupportActionBar(this)
        }
    }


    /**
     * The item listener is set after setupWithNavController, so HomeNavigationListener replaces
     * the selection listener that call installed; swapping the two lines changes which one handles
     * taps.
     */
    override fun bindViews() {
        binding.bottomNavigation.apply {
            navController = this@HomeActivity.findNavController(R.id.nav_host_fragment)
            val topLevelFragments = setOf(R.id.navigation_home, R.id.navigation_mine)
            val appBarConfiguration =
                AppBarConfiguration.Builder(topLevelFragments).setOpenableLayout(null)
                    .setFallbackOnNavigateUpListener(HomeNavigateUpListener()).build()
            setupWithNavController(navController!!)
            setOnNavigationItemSelectedListener(HomeNavigationListener(this@HomeActivity))

            // The badge on the mine tab stays for as long as the NEW_FEATURE_MINE_V29_VIEWED flag
            // is unset.
            if (!ServiceLocator.getPreferenceStore().hasFlag("NEW_FEATURE_MINE_V29_VIEWED")) {
                this.getOrCreateBadge(R.id.navigation_mine)
                    .setBackgroundColor(ContextCompatHelper.getColor(this@HomeActivity, R.color.red))
            }
        }

    }

    /**
     * Inflates activity_home with no parent and casts the root to ConstraintLayout, so a different
     * root type throws ClassCastException. A missing bottom_navigation throws NullPointerException
     * with the resource name. setContentView is called here, not in onCreate.
     */
    override fun readIntentExtras() {
        val view = layoutInflater.inflate(R.layout.activity_home, null, false)
        val layout = view as ConstraintLayout
        // The bottom navigation is required; fail with the missing resource name otherwise
        val bottomNavigation =
            ViewBindings.findChildViewById<View>(view, R.id.bottom_navigation) as BottomNavigationView?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.bottom_navigation))
                )
        binding = ActivityHomeBinding(layout, layout, bottomNavigation)
        setContentView(layout)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the field is only written from
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDateEvent(event: DateChangedEvent) {
        dateEvent = event
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens after super.onCreate, and onDestroy pairs it with unregister, so
        // events stop reaching a destroyed activity.
        EventBus.getDefault().register(this)

        // On Q and above, the flag is written before checkFileSavePath runs, so the prompt appears
        // at most once. This branch does not call showStartupMessages directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!preferenceStore.prefs.getBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", false)) {
                preferenceStore.setFlag("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
                checkFileSavePath(
                    HomeStartupAction(this, 0), HomeStartupAction(this, 1)
                )
            } else {
                showStartupMessages()
            }
        } else {
            // Below Q, the dialog appears unless either stored flag is true. It is not cancelable,
            // so it can only close through one of its two DialogClickHandler buttons.
            val permissionKey = StringResources.permissionKind(3) + "_permission_has_checked"
            val permissionChecked = ServiceLocator.getPreferenceStore().prefs.getBoolean(permissionKey, false)
            val backupRequested = preferenceStore.prefs.getBoolean("BACKUP_PERMISSION_REQUESTED_BELOW_ANDROID9", false)
            if (!(permissionChecked || backupRequested)) {
                AlertDialog.Builder(this).setTitle(getString(R.string.dialog_app_permission_title))
                    .setMessage(getString(R.string.storage_permission_not_enough_android_9))
                    .setNegativeButton(
                        getString(R.string.notification_grant_later),
                        DialogClickHandler(this, 0)
                    )
                    .setPositiveButton(getString(R.string.next_step), DialogClickHandler(this, 1))
                    .setCancelable(false)
                    .show()

            } else {
                showStartupMessages()
            }
        }
        // Runs on every onCreate, whichever prompt branch was taken.
        BillingManager.startConnection()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * popBackStack with inclusive false keeps the home entry, and navigate then adds a fresh home
     * entry carrying the date. The field is cleared so a later onStart does not repeat the
     * navigation.
     */
    override fun onStart() {
        super.onStart()
        dateEvent?.let {
            navController!!.popBackStack(R.id.navigation_home, false)
            navController?.navigate(R.id.navigation_home, Bundle().apply {
                putInt("date", it.date)
            })
            dateEvent = null
        }
    }

    /**
     * Emits a single item, maps it with BehaviorQueryFunction.LOAD on
     * BackgroundScheduler.SCHEDULER, and delivers the result to MultiActionConsumer(this, 6) on
     * the main thread. The subscription is disposed at ON_DESTROY.
     */
    fun refreshBackupState() {
        Observable.just(1).observeOn(BackgroundScheduler.SCHEDULER)
            .map(BehaviorQueryFunction.LOAD)
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(MultiActionConsumer(this, 6), ActionConsumer.ERROR_CONSUMER)
    }

    fun showStartupMessages() {
        val maxItems = FeatureNotes.MAX_ITEMS
        val prefs = ServiceLocator.getPreferenceStore()

        // The key reads 0 when it is missing. The stored value is rewritten to 44 whenever it
        // differs, before any note is shown.
        val lastShow = prefs.prefs.getInt("LAST_SHOW_NEW_FEATURE_INFO_APP_VERSION", 0)
        if (44 != lastShow) {
            ServiceLocator.getPreferenceStore().editor.putInt("LAST_SHOW_NEW_FEATURE_INFO_APP_VERSION", 44).commit()
        }

        var changeLog: String = ""
        // Example: if lastShow is 40, notes whose version is 41 through 44 are collected in
        // NOTES_BY_VERSION iteration order. If lastShow is 44 or more, nothing is collected and no
        // dialog appears.
        if (44 > lastShow) {
            var allNotes = mutableListOf<String>()

            FeatureNotes.NOTES_BY_VERSION.forEach { (version, notes) ->
                if (version > lastShow && version <= 44) {
                    allNotes.addAll(notes)
                }
            }

            var finalList: List<String> = allNotes
            // Keeps the first MAX_ITEMS notes. For example, 7 collected notes with MAX_ITEMS at 5
            // leave notes one to five.
            if (allNotes.size > maxItems) {
                finalList = allNotes.subList(0, maxItems)
            }

            if (finalList.isNotEmpty()) {
                // Produces lines such as "1. first note" and "2. second note", joined by newlines.
                changeLog = finalList.mapIndexed { index, note ->
                    "${index + 1}. $note"
                }.joinToString("\n")
            }
        }

        if (changeLog.isNotEmpty()) {
            AlertDialog.Builder(this).setTitle(getString(R.string.new_features_title))
                .setMessage(changeLog).setCancelable(false)
                .setPositiveButton(getString(R.string.known), DialogDismissListener(1))
                .show()
        }

        // The flag is set before the snackbar is shown, so the hint appears once. The snackbar is
        // indefinite, so it stays until its action is tapped, and it is anchored above the bottom
        // navigation.
        if (!ServiceLocator.getPreferenceStore().hasFlag("LOCAL_STORAGE_HINT_VIEWED")) {
            ServiceLocator.getPreferenceStore().setFlag("LOCAL_STORAGE_HINT_VIEWED", true)
            Snackbar.make(
                binding.root, R.string.local_storage_hint, Snackbar.LENGTH_INDEFINITE
            ).setAction(R.string.known, SimpleClickListener(0))
                .setAnchorView(findViewById<View>(R.id.bottom_navigation))
                .show()
        }
    }
}
