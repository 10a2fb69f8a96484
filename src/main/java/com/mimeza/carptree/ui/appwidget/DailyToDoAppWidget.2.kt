package com.mimeza.carptree.ui.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import app.behavior.SchedulerHolder
import app.schedule.ErrorLogger2
import app.schedule.ServiceLocator
import app.schedule.PreferenceStore
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.activity.HomeActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.litepal.LitePal

/**
 * Reads the data on SchedulerHolder.executor, then builds and applies the views on the main
 * thread.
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
            // -1 means no aspiration has been chosen.
            val originalAspirationId: Int =
                PreferenceStore.preferences.getInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", -1)
            val originalAspiration: OriginalAspiration? = if (originalAspirationId != -1) {
                //有选择的话,展示选中的
                LitePal.find(OriginalAspiration::class.java, originalAspirationId.toLong())
            } else {
                // With no selection, the last saved record is used, then an empty name, so the
                // text is never null.
                null
            }
            //默认展示
            (originalAspiration
                ?: LitePal.findLast(OriginalAspiration::class.java)
                ?: OriginalAspiration()).name.orEmpty()

        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ allAspiration: String ->
            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.app_widget_daily_to_do)
            views.setTextViewText(R.id.textView3, allAspiration)

// Set up an intent to launch the DailyToDoWidgetService and pass it the appWidgetId to track
            val svcIntent = Intent(context, DailyToDoWidgetService::class.java)
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent comparison ignores extras. This Uri, randomNumber plus the widget id, keeps
            // each widget's adapter intent distinct.
            svcIntent.data = Uri.fromParts(
                "content",
                (DailyAppWidgetDataManager.randomNumber + appWidgetId).toString(),
                null
            )
            views.setRemoteAdapter(R.id.listview_appwidget, svcIntent)

// Set up an intent to launch HomeActivity
            val launchIntent = Intent(context, HomeActivity::class.java)
            // From Android 12 a mutability flag must be given explicitly.
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            val launchPendingIntent =
                PendingIntent.getActivity(context, 0, launchIntent, flags)
            views.setOnClickPendingIntent(R.id.imageView4, launchPendingIntent)

//刷新
            val intent = Intent(context, DailyToDoAppWidget::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Reusing the per-widget Uri keeps this request-code-0 broadcast from sharing one
            // PendingIntent across widgets. Otherwise FLAG_UPDATE_CURRENT would overwrite the
            // widget id.
            intent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            intent.action = "clickRefresh"
            val refreshPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, flags)
            views.setOnClickPendingIntent(R.id.button_refresh, refreshPendingIntent)

//勾选
            val intentClick = Intent(context, DailyToDoAppWidget::class.java)
            intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intentClick.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
            intentClick.action = "clickCheck"
            // Setup pending intent template
            val clickPendingIntentTemplate: PendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, intentClick, flags)
            views.setPendingIntentTemplate(R.id.listview_appwidget, clickPendingIntentTemplate)

            appWidgetManager.updateAppWidget(appWidgetId, views)
            // Makes the factory call onDataSetChanged and re-read the list loaded above.
            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId,
                R.id.listview_appwidget
            )
        }, {
            // On failure the widget keeps its previous views.
            ErrorLogger2.logError(it)
        })


}
