/*
 * Helpers that ask the launcher to pin the daily to-do widget and that force every placed instance
 * of it to redraw.
 */
package com.mimeza.carptree.ui.appwidget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.mimeza.carptree.R
import com.hjq.toast.Toaster

object AppWidgetUtils {

    /**
     * Returns false before Android O, which has no pinning requests, and whenever the check
     * throws.
     */
    fun isRequestPinAppWidgetSupported(applicationContext: Context): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
                return appWidgetManager.isRequestPinAppWidgetSupported
            }
        } catch (e: Exception) {
        }
        return false
    }

    @SuppressLint("NewApi")
    fun requestPinAppWidget(context: Context) {
        // The toast is shown before the support check, so it also appears on launchers that cannot
        // pin.
        val msg = context.getString(R.string.toast_request_pin_widget)
        if (msg.isNotEmpty()) {
            Toaster.showLong(msg)
        }

        val applicationContext = context.applicationContext
        if (isRequestPinAppWidgetSupported(applicationContext)) {
            try {
                //广播在用户确认添加小部件后发送。
                val pinnedWidgetCallbackIntent = Intent(context, DailyToDoAppWidget::class.java)
                // On Android S and later a mutability flag is required; this one is mutable so the
                // system may fill in extras when it sends the callback.
                val successCallback: PendingIntent =
                    PendingIntent.getBroadcast(
                        context, 0,
                        pinnedWidgetCallbackIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
                val appWidgetProvider =
                    ComponentName(context, DailyToDoAppWidget::class.java)
                AppWidgetManager.getInstance(context.applicationContext)
                    .requestPinAppWidget(appWidgetProvider, Bundle(), successCallback)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the standard update broadcast straight to DailyToDoAppWidget with all of its ids,
     * which AppWidgetProvider routes to onUpdate and so to updateAppWidget for each; with no
     * widgets placed the id array is empty and nothing is redrawn.
     */
    fun update(context: Context) {
        val intent = Intent(context, DailyToDoAppWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val appWidgetIds = AppWidgetManager.getInstance(context.applicationContext)
            .getAppWidgetIds(
                ComponentName(
                    context.applicationContext,
                    DailyToDoAppWidget::class.java
                )
            )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        context.sendBroadcast(intent)
    }
}
