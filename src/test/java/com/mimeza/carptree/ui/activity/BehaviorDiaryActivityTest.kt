package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.ui.CalendarFragment2
import com.haibin.calendarview.CalendarView
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.wordpress.aztec.toolbar.ToolbarAction
import java.util.concurrent.TimeUnit

/**
 * The diary editor, opened as a person does: the Home tab's behaviour dialog, "diary" button. The
 * editor's integrity check may finish it while it is being created; the tests go on with the
 * editor that onCreate built.
 */
@RunWith(RobolectricTestRunner::class)
class BehaviorDiaryActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    private val clock = TestScheduler()
    private lateinit var diary: ActivityController<BehaviorDiaryActivity>

    @Before
    fun setUp() {
        Screens.freshInstall()
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", false)
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        val smoke = Behavior().apply { content = "Smoke"; score = -3 }.also { it.save() }
        checkIn(today, mapOf(read to "<b>Good</b> book", smoke to "Only one"))
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun checkIn(day: Int, diaries: Map<Behavior, String>) {
        val record = Record().apply { time = day }.also { it.save() }
        diaries.forEach { (behavior, diary) ->
            RecordBehavior().apply {
                behaviorId = behavior.id; recordId = record.id; content = behavior.content; score = behavior.score
                time = day; count = 1; diaryText = diary
            }.save()
        }
        record.setupBehaviors()
        record.save()
    }

    /** Home tab: a tap on the checked chip opens its dialog, whose diary button starts the editor. */
    private fun openFromHome(negative: Boolean = true): Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val f = host.childFragmentManager.primaryNavigationFragment as HomeFragment
        val rv: RecyclerView = if (negative) f.binding.rvNegative else f.binding.rvPositive
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Screens.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewDiary).performClick()
        return shadowOf(home).nextStartedActivity
    }

    private fun open(intent: Intent): BehaviorDiaryActivity {
        diary = Robolectric.buildActivity(BehaviorDiaryActivity::class.java, intent).setup()
        Screens.settle()
        return diary.get()
    }

    /** Each check-in's diary, as the text it shows. */
    private fun rows() = LitePal.order("id").find(RecordBehavior::class.java)
        .associate { it.content to Html.fromHtml(it.diaryText, Html.FROM_HTML_MODE_COMPACT).toString().trim() }

    private fun type(editor: BehaviorDiaryActivity, text: String) {
        editor.getEditor().text.append(text)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun opensTheDayWithOneTabPerCheckedBehaviourAndTheRequestedDiary() {
        val editor = open(openFromHome())
        val tabs = editor.getTabLayout()
        assertEquals(listOf("Read", "Smoke"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals("Only one", editor.getEditor().text.toString())
        assertEquals(DateUtils.formatDateSeconds(today), editor.findViewById<TextView>(R.id.tvSelectDate).text.toString())
    }

    @Test
    fun switchingTabSavesTheOldDiaryAndShowsTheNew() {
        val editor = open(openFromHome())
        type(editor, ", maybe two")
        editor.getTabLayout().getTabAt(0)!!.select()
        Screens.settle()
        assertEquals("Only one, maybe two", rows()["Smoke"])
        assertEquals("Good book", editor.getEditor().text.toString())
        assertTrue(editor.getEditor().toPlainHtml(editor.getEditor().text).contains("<b>Good</b>"))
    }

    @Test
    fun savesAfterFiveQuietSecondsAndOnPauseAndReadsBackAfterReopening() {
        val intent = openFromHome()
        val editor = open(intent)
        // The text as loaded settles first; that first quiet spell saves nothing.
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        Screens.settle()
        type(editor, " more")
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals("Only one", rows()["Smoke"])
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals("Only one more", rows()["Smoke"])

        type(editor, " then")
        diary.pause()
        Screens.settle()
        assertEquals("Only one more then", rows()["Smoke"])
        diary.stop().destroy()

        assertEquals("Only one more then", open(intent).getEditor().text.toString())
    }

    @Test
    fun theCalendarJumpsToADayWithARecordAndStaysOnADayWithout() {
        val first = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }
        val firstDay = DateUtils.startOfDaySeconds(first.timeInMillis)
        val other = if (firstDay == today) firstDay + 86400 else firstDay
        checkIn(other, mapOf(Behavior().apply { content = "Walk"; score = 1 }.also { it.save() } to "Park"))
        val editor = open(openFromHome())

        fun pick(day: Int) {
            editor.findViewById<View>(R.id.tvSelectDate).performClick()
            Screens.settle()
            val calendar = editor.supportFragmentManager.findFragmentByTag("date") as CalendarFragment2
            val view = calendar.binding!!.calendarView as CalendarView
            view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 700, 700)
            // Cells are 100 px; the month's first day sits in the first week row.
            val cell = (first.get(java.util.Calendar.DAY_OF_WEEK) - 1) + (day - 1)
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, (cell % 7) * 100f + 50f, (cell / 7 + 1) * 100f + 50f, 0))
            }
            Screens.settle()
        }

        val day = java.util.Calendar.getInstance().apply { timeInMillis = other * 1000L }.get(java.util.Calendar.DAY_OF_MONTH)
        pick(day)
        assertEquals("Park", editor.getEditor().text.toString())
        assertEquals(DateUtils.formatDateSeconds(other), editor.findViewById<TextView>(R.id.tvSelectDate).text.toString())

        pick(day + 1)
        assertEquals(app.getString(R.string.no_rec), ShadowToast.getTextOfLatestToast())
        assertEquals("Park", editor.getEditor().text.toString())
    }

    @Test
    fun eachToolbarFormatIsKeptAsHtmlThatReloadsTheSame() {
        val editor = open(openFromHome())
        val text = editor.getEditor()
        for (action in ToolbarAction.values()) {
            text.setText("Plain")
            text.setSelection(0, 5)
            text.applyFormat(action)
            val html = text.toPlainHtml(text.text)
            text.fromHtml(html, true)
            assertEquals(action.name, html, text.toPlainHtml(text.text))
        }
    }
}
