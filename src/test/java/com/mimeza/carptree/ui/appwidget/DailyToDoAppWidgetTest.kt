/*
 * Places the daily to-do widget through Robolectric's shadow AppWidgetManager and checks what it
 * draws. The header is read from the views the shadow inflated, and the list rows are rebuilt from
 * DailyToDoWidgetService's factory. setUp leaves two behaviors, Read (kept as read) and Smoke.
 * Each test adds records or behaviors before or after place() to see whether the widget picks them
 * up. Every action is followed by Screens.settle() before anything is read, and rows() builds the
 * rows afresh on every call.
 */
package com.mimeza.carptree.ui.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home-screen widget, placed on a launcher that Robolectric's AppWidgetManager stands for. */
@RunWith(RobolectricTestRunner::class)
class DailyToDoAppWidgetTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Start of today in seconds; the tests write it to Record.time and RecordBehavior.time and
     * match it in the "time = ?" queries.
     */
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    private lateinit var read: Behavior

    @Before
    fun setUp() {
        Screens.freshInstall()
        read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        // Smoke, with score -3, never appears among the rows any test asserts.
        Behavior().apply { content = "Smoke"; score = -3 }.save()
    }

    /**
     * createWidget runs the provider's update for a new widget and returns that widget's id.
     */
    private fun place(): Int = manager.createWidget(DailyToDoAppWidget::class.java, R.layout.app_widget_daily_to_do)
        .also { Screens.settle() }

    private fun click(id: Int, view: Int) {
        // getViewFor gives the view inflated from the widget's latest RemoteViews, so this runs
        // the click action set on that child.
        manager.getViewFor(id).findViewById<View>(view).performClick()
        Screens.settle()
    }

    /** The rows as the launcher builds them: the service's factory, applied as collection items. */
    private fun rows(id: Int): List<View> {
        val list = manager.getViewFor(id).findViewById<ListView>(R.id.listview_appwidget)
        // The service is built with an empty Intent, so the factory gets no widget id or extras
        // from it.
        val factory = Robolectric.setupService(DailyToDoWidgetService::class.java).onGetViewFactory(Intent())
        factory.onDataSetChanged()
        val views = (0 until factory.count).map { i ->
            val row = factory.getViewAt(i)!!
            RemoteViews::class.java.getMethod("addFlags", Int::class.java).invoke(row, 2) // a collection item
            row.apply(app, list)
        }
        list.adapter = object : android.widget.BaseAdapter() {
            override fun getCount() = views.size
            override fun getItem(p: Int) = views[p]
            override fun getItemId(p: Int) = p.toLong()
            override fun getView(p: Int, c: View?, parent: android.view.ViewGroup) = views[p]
        }
        // Measuring and laying out makes the built rows children of the ListView. A collection
        // row's fill-in click looks for an AdapterView parent that holds the pending-intent
        // template, and the tests' clicks on rows(id)[0] need that parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 500)
        return views
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.checked() =
        shadowOf(findViewById<ImageView>(R.id.app_widget_image_view).drawable).createdFromResId == R.drawable.daily_todo_widget_checked
    private fun shown(id: Int) = rows(id).map { Triple(it.text(R.id.title_text), it.text(R.id.times_text), it.checked()) }

    @Test
    fun drawsTheAspirationAndTodaysDailyHabitsUncheckedFirst() {
        val a = OriginalAspiration().apply { name = "Be fit" }.also { it.save() }
        PreferenceStore.editor.putInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", a.id).commit()
        val record = Record().apply { time = today }.also { it.save() }
        // Today's record plus a RecordBehavior for Read dated today marks Read as done. With
        // completeCount 4, its row reads "4" and is checked, and it is listed after the unchecked
        // Run at "0".
        RecordBehavior().apply { behaviorId = read.id; recordId = record.id; content = "Read"; time = today }.save()
        read.completeCount = 4; read.save()
        Behavior().apply { content = "Run"; score = 3 }.save()
        val id = place()
        assertEquals("Be fit", manager.getViewFor(id).text(R.id.textView3))
        assertEquals(listOf(Triple("Run", "0", false), Triple("Read", "4", true)), shown(id))
    }

    @Test
    fun refreshRedrawsWithWhatChangedSince() {
        val id = place()
        // Run is saved after the widget was drawn, yet the expected order puts it ahead of Read.
        Behavior().apply { content = "Run"; score = 3 }.save()
        click(id, R.id.button_refresh)
        assertEquals(listOf("Run", "Read"), rows(id).map { it.text(R.id.title_text) })
    }

    @Test
    fun tappingARowChecksItOnceAndACheckedRowOpensTheApp() {
        val id = place()
        // First tap on Read's unchecked image: today's one RecordBehavior ends with count 1,
        // Read's completeDayCount and completeCount both end at 1, and the row turns checked
        // showing "1".
        rows(id)[0].findViewById<View>(R.id.app_widget_image_view).performClick()
        Screens.settle()
        assertEquals(listOf(1), LitePal.where("time = ?", today.toString()).find(RecordBehavior::class.java).map { it.count })
        assertEquals(listOf(1, 1), LitePal.find(Behavior::class.java, read.id.toLong())!!.let { listOf(it.completeDayCount, it.completeCount) })
        assertEquals(listOf(Triple("Read", "1", true)), shown(id))

        // Tapping the now checked row opens HomeActivity instead, and today's RecordBehavior rows
        // stay at one, so the habit is not recorded twice.
        rows(id)[0].findViewById<View>(R.id.app_widget_image_view).performClick()
        Screens.settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, LitePal.where("time = ?", today.toString()).count(RecordBehavior::class.java))
    }

    @Test
    fun logoOpensTheApp() {
        click(place(), R.id.imageView4)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun uiSettingsAsksTheLauncherToPinTheWidget() {
        // Pinning is enabled on the shadow first, and the widget count is taken before the click
        // so the last assertion checks for exactly one new widget.
        manager.setRequestPinAppWidgetSupported(true)
        val before = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, DailyToDoAppWidget::class.java)).size
        Robolectric.buildActivity(UiSettingActivity::class.java).setup().get()
            .findViewById<View>(R.id.ll_add_widget).performClick()
        Screens.settle()
        assertEquals(app.getString(R.string.toast_request_pin_widget), ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, DailyToDoAppWidget::class.java)).size)
    }

    @Test
    fun goingToTheBackgroundRedrawsEveryWidget() {
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        val id = place()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Screens.settle()
        // Saved after the widget and HomeActivity are up, so "Be fit" can only reach textView3
        // through a redraw set off by pausing and stopping the activity.
        OriginalAspiration().apply { name = "Be fit" }.save()
        home.pause().stop()
        Screens.settle()
        assertEquals("Be fit", manager.getViewFor(id).text(R.id.textView3))
    }
}
