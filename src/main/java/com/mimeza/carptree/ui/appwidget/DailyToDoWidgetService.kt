/*
 * Gives the widget host a new DailyToDoWidgetFactory, built with the application context, for each
 * adapter request.
 */
package com.mimeza.carptree.ui.appwidget

import android.content.Intent
import android.widget.RemoteViewsService

class DailyToDoWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return DailyToDoWidgetFactory(this.applicationContext, intent)
    }
}
