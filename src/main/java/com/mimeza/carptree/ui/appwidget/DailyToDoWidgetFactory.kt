/*
 * Supplies the rows of a home-screen collection widget from a list copied out of
 * DailyAppWidgetDataManager whenever the host calls onDataSetChanged. Each row shows a behavior's
 * content, its complete count and a checked or unchecked image. Tapping the image sends a fill-in
 * intent carrying the behavior id and the opposite of the current selection, which Android merges
 * with the collection's pending intent template.
 */
package com.mimeza.carptree.ui.appwidget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior

class DailyToDoWidgetFactory(
    applicationContext: Context,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {
    private val context: Context = applicationContext
    private val intent: Intent = intent
    var behaviorList: List<RecordBehavior> = listOf()

    override fun onCreate() {}
    /**
     * Re-reads the shared list on each refresh; getCount and getViewAt only see what was copied
     * here, so rows stay stale until the widget is notified.
     */
    override fun onDataSetChanged() {
        behaviorList = DailyAppWidgetDataManager.behaviorList
    }

    override fun onDestroy() {}
    override fun getCount(): Int {
        return behaviorList.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        // Guards against a position past the end, for example when the list shrank after getCount;
        // returning null lets the host show its default loading view.
        if (behaviorList.lastIndex < position) {
            return null
        }
        val recordBehavior = behaviorList[position]
        val rv =
            RemoteViews(context.packageName, R.layout.app_widget_daily_to_do_item)
        rv.setTextViewText(R.id.title_text, recordBehavior.content)
        rv.setTextViewText(R.id.times_text, recordBehavior.behavior!!.completeCount.toString())
        rv.setImageViewResource(
            R.id.app_widget_image_view,
            if (recordBehavior.isSelected) R.drawable.daily_todo_widget_checked else R.drawable.daily_to_do_widget_unchecked
        )
        //点击
        val fillInIntent = Intent()
        val extras = Bundle()
        extras.putInt("behaviorId", recordBehavior.behavior!!.id)
        // Sends the toggled state, so a checked row sends false and an unchecked row sends true.
        extras.putBoolean("checked", !recordBehavior.isSelected)
        fillInIntent.putExtras(extras)
        rv.setOnClickFillInIntent(R.id.app_widget_image_view, fillInIntent)
        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        if (behaviorList.lastIndex < position) {
            return position.toLong()
        }
        return behaviorList[position].hashCode().toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
