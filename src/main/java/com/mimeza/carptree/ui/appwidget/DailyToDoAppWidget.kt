/*
 * Drives the daily to-do home-screen widget: updateAppWidget loads data on a background executor,
 * then on the main thread builds RemoteViews with the aspiration name, a list backed by
 * DailyToDoWidgetService, and launch, refresh and row-click PendingIntents. Row taps return to
 * onReceive as "clickCheck" broadcasts, which either open HomeActivity or, off the main thread,
 * add the behavior to today's Record, raise its counts and save everything in one transaction.
 * Custom actions and the system's onUpdate both end in updateAppWidget, which relies on
 * DailyAppWidgetDataManager's shared state, including the random number that keys the list intent.
 */
package com.mimeza.carptree.ui.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import app.behavior.SchedulerHolder
import app.bundle.toRecordBehavior
import app.schedule.DateUtils
import app.schedule.ErrorReporter
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.HomeActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.litepal.LitePal
import org.litepal.extension.runInTransaction

/**
 * 每日小计划，添加随机数生成器
 */
class DailyToDoAppWidget : AppWidgetProvider() {

    /**
     * super.onReceive runs first so the framework's own broadcasts, including the one sent by
     * AppWidgetUtils.update, still reach onUpdate; the two custom actions come from PendingIntents
     * built in updateAppWidget.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        when (action) {
            //更新
            "clickRefresh" -> {
                // A new number changes the data of the list service intent built in
                // updateAppWidget, so the redrawn widget gets an intent unlike the previous one.
                DailyAppWidgetDataManager.generateRandomNumber()
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateAppWidget(context, appWidgetManager, appWidgetId)
            }
            "clickCheck" -> {
                val behaviorId: Int = intent.getIntExtra("behaviorId", -1)
                val checked: Boolean = intent.getBooleanExtra("checked", false)
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                //启动应用
                if (!checked) {
                    // An unchecked row opens the app instead of completing anything; a broadcast
                    // receiver is not an activity, so the new-task flag is needed to start one.
                    val mainActivity = Intent(context, HomeActivity::class.java)
                    mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(mainActivity)
                    return
                }

                //完成行为
                if (behaviorId > 0) {
                    Observable.just(1)
                        .observeOn(Schedulers.from(SchedulerHolder.io))
                        .subscribe({
                            // An unknown id saves nothing and also leaves the widget unrefreshed.
                            val behavior: Behavior? = LitePal.find(Behavior::class.java, behaviorId.toLong())
                            if (behavior != null) {
                                val startOfDay =
                                    DateUtils.startOfDaySeconds(System.currentTimeMillis())
                                // Same find-or-create lookup of today's Record as in
                                // DailyAppWidgetDataManager.loadData.
                                val storedRecord = LitePal.where("time = ?", startOfDay.toString())
                                    .findLast(Record::class.java, true)
                                val record: Record = if (storedRecord != null) {//如果找到就是想找的
                                    storedRecord.setupBehaviors()
                                    storedRecord
                                } else {//没有当天的Record，新建一条
                                    val newRecord = Record()
                                    newRecord.time = startOfDay
                                    newRecord.save()
                                    newRecord
                                }

                                val recordBehavior = behavior.toRecordBehavior(record)
                                // The contains check stops a behavior from being completed twice
                                // in one day: a second tap on a row already in today's record
                                // changes no counts and only redraws.
                                if (checked && !record.behaviors.contains(recordBehavior)) {
                                    // Completing raises the record entry's count and the
                                    // behavior's day and total counts by one each.
                                    recordBehavior.count = recordBehavior.count + 1
                                    behavior.completeDayCount = behavior.completeDayCount + 1
                                    behavior.completeCount = behavior.completeCount + 1
                                    (record.behaviors as ArrayList<RecordBehavior>).add(recordBehavior)
                                    // The three saves share one transaction that commits only when
                                    // the block returns true, so a failed save leaves the stored
                                    // counts unchanged.
                                    LitePal.runInTransaction {
                                        val recordBehaviorSaved =
                                            if (checked) recordBehavior.save() else {
                                                recordBehavior.delete()
                                                true
                                            }
                                        val recordSaved = record.save()
                                        val behaviorSaved = behavior.save()
                                        recordBehaviorSaved && recordSaved && behaviorSaved
                                    }
                                }
                                //刷新界面显示
                                val appWidgetManager = AppWidgetManager.getInstance(context)
                                updateAppWidget(context, appWidgetManager, appWidgetId)
                            }
                        }, { throwable ->
                            val appWidgetManager = AppWidgetManager.getInstance(context)
                            // On any error the widget is still redrawn from the stored data before
                            // the error is logged.
                            updateAppWidget(context, appWidgetManager, appWidgetId)
                            ErrorReporter.log(throwable)
                        })
                }
            }
        }

    }

    /**
     * 第一个小组件被添加
     */
    override fun onEnabled(context: Context) {
    }

    /**
     * 当从提供程序的地址中删除最后一个构建时调用
     */
    override fun onDisabled(context: Context) {
    }

    /**
     * 频率由 appwidget-provider xml文件中的android:updatePeriodMillis设置
     * 更新 App Widget 时会调用此方法。如果提供了配置界面，则仅在创建 App Widget 时才调用此回调。
     * 当有小组件添加进来时也会触发
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // 每个小部件更新请求都调用 updateAppWidget
        // 可能是桌面的网格空间上的单独widget，也可能是活动的多个拷贝

        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

}

/**
 * Reloads the shared widget data and picks the aspiration name on SchedulerHolder.executor, then
 * on the main thread rebuilds the whole RemoteViews for one widget id and tells its list to
 * reload; it returns before any of this runs.
 */
internal fun updateAppWidget(
    context: Context, appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    Observable.just(1)
        .subscribeOn(Schedulers.from(SchedulerHolder.executor))
        .map {
            DailyAppWidgetDataManager.loadData()
            ServiceLocator.getInstance()
            // -1 means no aspiration was chosen; OriginalAspirationListAdapter reads the same key
            // for its selection mode.
            val originalAspirationId: Int =
                PreferenceStore.preferences.getInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", -1)
            val originalAspiration: OriginalAspiration? = if (originalAspirationId != -1) {
                //有选择的话,展示选中的
                LitePal.find(OriginalAspiration::class.java, originalAspirationId.toLong())
            } else {
                null
            }
            //默认展示
            (originalAspiration
                ?: LitePal.findLast(OriginalAspiration::class.java)
                ?: OriginalAspiration()).name.orEmpty()

        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ aspirationName: String ->
            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.app_widget_daily_to_do)
            views.setTextViewText(R.id.textView3, aspirationName)

// Set up an intent to launch the DailyToDoWidgetService and pass it the appWidgetId to track
            val svcIntent = Intent(context, DailyToDoWidgetService::class.java)
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The data makes the intent unique per widget and per refresh, since extras alone do
            // not make two intents differ; for example, random number 42 and widget 7 give
            // content:49.
            svcIntent.data = Uri.fromParts(
                "content",
                (DailyAppWidgetDataManager.randomNumber + appWidgetId).toString(),
                null
            )
            views.setRemoteAdapter(R.id.listview_appwidget, svcIntent)

// Set up an intent to launch HomeActivity
            val launchIntent = Intent(context, HomeActivity::class.java)
            // Launch and refresh need no fill-in, so they are immutable on S and later, where a
            // mutability flag is required.
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            val launchPendingIntent =
                PendingIntent.getActivity(context, 0, launchIntent, flags)
            views.setOnClickPendingIntent(R.id.imageView4, launchPendingIntent)

//刷新
            val intent = Intent(context, DailyToDoAppWidget::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Both PendingIntents use request code 0, and extras do not tell PendingIntents apart,
            // so using the svcIntent URI as data keeps each widget's refresh intent separate
            // instead of letting FLAG_UPDATE_CURRENT overwrite one shared intent's widget id.
            intent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            intent.action = "clickRefresh"
            val refreshPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, flags)
            views.setOnClickPendingIntent(R.id.button_refresh, refreshPendingIntent)

//勾选
            val intentClick = Intent(context, DailyToDoAppWidget::class.java)
            intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intentClick.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            // onReceive reads behaviorId and checked, which this template never sets, so each list
            // row's fill-in intent must supply them.
            intentClick.action = "clickCheck"
            // Setup pending intent template: it must be mutable, so the rows' fill-in extras reach it
            val templateFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            val clickPendingIntentTemplate: PendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, intentClick, templateFlags)
            views.setPendingIntentTemplate(R.id.listview_appwidget, clickPendingIntentTemplate)

            // updateAppWidget replaces the widget's views; notifyAppWidgetViewDataChanged then
            // makes the list's factory reload its rows.
            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId,
                R.id.listview_appwidget
            )
        }, {
            ErrorReporter.logError(it)
        })


}
