/*
 * Application entry point that sets up the LitePal database, optional dynamic colors, the toast
 * library, third-party SDKs and sound effects once, then tracks activities through its own
 * lifecycle callbacks. Third-party SDKs start only when the stored privacy-policy flag is true. A
 * started-activity counter detects when no activity is visible; at that moment widgets are
 * refreshed and runStartupTask runs. runStartupTask runs BackupCleaner.AUTO_BACKUP off the main
 * thread and delivers the result or error back on the main thread. exitApp uses the tracked
 * activity list to finish every open screen before killing the process.
 */
package com.mimeza.carptree

import compat.ContextCompatHelper
import app.background.BackgroundScheduler
import app.background.BackupCleaner
import app.background.BackupFiles
import app.behavior.AppDatabaseListener
import app.billing.SoundLoadListener
import app.billing.SoundPlayer
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.wechat.WeChatHolder
import app.wechat.WxRegisterReceiver
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import com.mimeza.carptree.ui.appwidget.AppWidgetUtils
import com.google.android.material.color.DynamicColors
import com.hjq.toast.Toaster
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import org.litepal.LitePal

/**
 * App入口
 */
class App : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * 存放Activity的堆栈
     */
    private val activities = ArrayList<Activity>()

    /**
     * 处于前台的Activity数量
     */
    private var startedActivityCount: Int = 0

    /**
     * Set in onCreate, so it is not initialized until the Application has been created.
     */
    companion object {
        /**
         * Reading instance before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: App

        /**
         * Emits a single item, runs BackupCleaner.AUTO_BACKUP on BackgroundScheduler.SCHEDULER,
         * then switches to the main thread, where BackupCleaner(2) gets the item and
         * BackupCleaner(3) gets any error. It is called from initSdks and on every switch to
         * background, so it can run several times per process.
         */
        @JvmStatic
        fun runStartupTask() {
            val backupDir = BackupFiles.BACKUP_DIR
            // 后台执行，完成后在主线程回调
            Observable
                .just(1)
                .observeOn(BackgroundScheduler.SCHEDULER)
                .doOnNext(BackupCleaner.AUTO_BACKUP)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BackupCleaner(2), BackupCleaner(3))
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The listener is registered before initialize, so it is already in place before any
        // database access.
        LitePal.registerDatabaseListener(AppDatabaseListener.INSTANCE)
        LitePal.initialize(this)
        ServiceLocator.getInstance()
        // A missing key reads as false, so dynamic colors stay off unless the preference was
        // explicitly enabled.
        if (PreferenceStore.preferences.getBoolean("USE_DYNAMIC_COLORS", false)) {
            DynamicColors.applyToActivitiesIfAvailable(this)
        }
        // A failing Toaster.init is swallowed, so startup continues without toasts.
        try {
            Toaster.init(this)
        } catch (e: Exception) {
            // do nothing
        }
        ServiceLocator.getInstance()
        // The crash reporter and WeChat setup run only after the stored agreement flag is true; a
        // missing key means they are skipped.
        if (PreferenceStore.preferences.getBoolean("PRIVACY_POLICY_AGREED", false)) {
            initSdks()
        }

        // 加载音效
        try {
            // Loading is asynchronous; the IDs are known at once, but SoundLoadListener receives
            // completion. An exception here leaves SoundPlayer's IDs as they were.
            val soundPool = SoundPlayer.soundPool
            SoundPlayer.primarySoundId = soundPool.load(this, R.raw.audio_ding_ding, 1)
            SoundPlayer.secondarySoundId = soundPool.load(this, R.raw.audio_da_ding, 1)
            SoundPlayer.currentSoundId = SoundPlayer.primarySoundId
            soundPool.setOnLoadCompleteListener(SoundLoadListener())
        } catch (e: Exception) {
        }
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The list keeps strong references until onActivityDestroyed removes the entry.
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Every start is matched by a stop, so the counter reaches 0 only when no activity is
        // visible.
        startedActivityCount--
        if (startedActivityCount == 0) {// App切入后台
            // 更新小部件
            AppWidgetUtils.update(this)
            runStartupTask()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Removing through the iterator before finish keeps the list from being changed mid-loop; the
     * later onActivityDestroyed remove then finds nothing.
     */
    fun exitApp() {
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            iterator.remove()
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }

    fun initSdks() {
        CrashReport.initCrashReport(
            applicationContext,
            "YOUR_BUGLY_APP_ID", false
        )
        val context = applicationContext
        WeChatHolder.context = context
        val api = WXAPIFactory.createWXAPI(
            context,
            "YOUR_WECHAT_APP_ID", true
        )
        WeChatHolder.api = api
        api.registerApp("YOUR_WECHAT_APP_ID") //这个到底要不要
        // The refresh broadcast is sent by another app, so the receiver must be exported to
        // receive it.
        ContextCompatHelper.registerReceiver(
            WeChatHolder.context,
            WxRegisterReceiver(), IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED
        )
        runStartupTask()
    }
}
