/*
 * Drives the Home tab through HomeActivity under Robolectric, starting from a fresh install with
 * two saved behaviours: Read scoring +2 and Smoke scoring −3. home() launches the activity and
 * keeps its controller. fragment() then finds HomeFragment as the nav host's primary navigation
 * fragment. The tests click chips, dialog buttons, arrows and menu items, then check the
 * fragment's adapters and binding as well as the RecordBehavior, Record and Behavior rows read
 * back through LitePal. Past days are written directly by checkIn. Tests that need timers replace
 * RxJava's computation scheduler with a TestScheduler, which tearDown resets.
 */
package com.mimeza.carptree.ui.activity.ui.home

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.billing.SoundPlayer
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.GsonHolder
import app.ui.RecordCalendarFragment
import com.haibin.calendarview.CalendarView
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import event.DateChangedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The Home tab, reached as HomeActivity's start destination. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Used to build the launch Intent and to look up strings, colours and arrays for the
     * assertions.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Start of the current day in seconds. Every RecordBehavior and Record here is matched on this
     * exact value, and earlier days are taken as today minus multiples of 86400.
     */
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    /**
     * Set by home() and reused by fragment(), showDay and the checks on started activities, so
     * home() must run before any of them.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var read: Behavior
    private lateinit var smoke: Behavior

    @Before
    fun setUp() {
        Screens.freshInstall()
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        // Keeps the tree bubble hidden, except in the tests that turn it on again.
        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", false)
        // The saved instances keep their database ids, which reload, checkIn and the intent-extra
        // checks depend on.
        read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        smoke = Behavior().apply { content = "Smoke"; score = -3 }.also { it.save() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun home(): HomeFragment {
        // setup() takes the activity through create, start and resume; settle then lets the start
        // destination load.
        controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        Screens.settle()
        return fragment()
    }

    private fun fragment(): HomeFragment {
        // The fragment is looked up afresh on each call, so a new instance created by navigation
        // is picked up.
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    private fun chips(rv: RecyclerView): List<String> {
        // The width is exactly 1000 px and a height spec of 0 is UNSPECIFIED, so the list can lay
        // out every chip and childCount covers all items.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return (0 until rv.childCount).map { (rv.getChildAt(it).findViewById<TextView>(R.id.chip)).text.toString() }
    }

    private fun tap(rv: RecyclerView, position: Int) {
        // Lays the list out first so that findViewHolderForAdapterPosition has a holder to return;
        // the !! fails if that position has none.
        chips(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Screens.settle()
    }

    private fun dialogButton(id: Int) {
        // Acts on the most recent dialog, so it must follow the call that opened the intended one.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        Screens.settle()
    }

    /**
     * Today's check-in rows; the day key is passed as a string argument to the where clause.
     */
    private fun rows(): List<RecordBehavior> = LitePal.where("time = ?", today.toString()).find(RecordBehavior::class.java)
    /**
     * Loads the day's last Record eagerly; the !! fails the test when that day has no Record.
     */
    private fun dayScore(day: Int = today) = LitePal.where("time = ?", day.toString()).findLast(Record::class.java, true)!!.score
    /**
     * Re-reads the behaviour from the database so that counters changed by the fragment are seen
     * instead of the in-memory copy.
     */
    private fun reload(b: Behavior) = LitePal.find(Behavior::class.java, b.id.toLong())!!

    /**
     * The Record is saved first so its id can go on the RecordBehavior; after setupBehaviors it is
     * saved again, once its row exists.
     */
    private fun checkIn(day: Int, behavior: Behavior, count: Int, diary: String = "") {
        val record = Record().apply { time = day }.also { it.save() }
        RecordBehavior().apply {
            behaviorId = behavior.id; recordId = record.id; content = behavior.content; score = behavior.score
            time = day; this.count = count; diaryText = diary
        }.save()
        record.setupBehaviors()
        record.save()
    }

    @Test
    fun opensTodayWithPositiveAndNegativeChipsTotalAndDate() {
        val f = home()
        assertEquals(listOf("Read"), chips(f.binding.rvPositive))
        assertEquals(listOf("Smoke"), chips(f.binding.rvNegative))
        assertEquals(DateUtils.formatDateSeconds(today), f.binding.tvDate.text.toString())
        // No check-in exists yet, so the title shows a total of 0.
        assertEquals("${app.getString(R.string.score_tip2)}: 0", f.binding.tvTitle.text.toString())
    }

    @Test
    fun withNoBehaviourAtAllTheListIsEmpty() {
        LitePal.deleteAll(Behavior::class.java)
        val f = home()
        // With no behaviours both adapters are empty, no toast is raised, and the date is still
        // shown.
        assertTrue(f.positiveAdapter.data.isEmpty() && f.negativeAdapter.data.isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(DateUtils.formatDateSeconds(today), f.binding.tvDate.text.toString())
    }

    @Test
    fun checkingAChipSavesTheCheckInTheDayScoreTheCountsAndPlaysTheTone() {
        val f = home()
        tap(f.binding.rvPositive, 0)
        val row = rows().single()
        // A count of 1 times Read's score of 2 gives a totalScore of 2.
        assertEquals(listOf(1, 2), listOf(row.count, row.totalScore))
        assertEquals(2, dayScore())
        // Both counters reach 1: completeCount follows check-ins and completeDayCount follows days
        // with one.
        assertEquals(listOf(1, 1), reload(read).let { listOf(it.completeCount, it.completeDayCount) })
        assertTrue(f.positiveAdapter.data[0].isSelected)
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.audio_ding_ding))
        assertEquals("${app.getString(R.string.score_tip2)}: 2", f.binding.tvTitle.text.toString())

        tap(f.binding.rvNegative, 0)
        // The day score sums the rows: 2 from Read plus −3 from Smoke gives −1, and the negative
        // chip plays a different tone.
        assertEquals(-1, dayScore())
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.audio_da_ding))
    }

    @Test
    fun dialogAddsLowersAndUndoesAfterAsking() {
        val f = home()
        tap(f.binding.rvPositive, 0)
        tap(f.binding.rvPositive, 0) // a checked chip opens the dialog
        val dialog = ShadowDialog.getLatestDialog()
        val shown = listOf(R.id.tvName, R.id.tvScore, R.id.tvCount).map { dialog.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Read", "：2"), shown.take(2))
        assertTrue(shown[2], shown[2].contains("1")) // the count
        dialogButton(R.id.viewIncreaseBehavior)
        // Increasing gives count 2 and totalScore 2 × 2 = 4; completeCount rises to 2 while
        // completeDayCount stays 1, because both check-ins fall on the same day.
        assertEquals(listOf(2, 4), rows().single().let { listOf(it.count, it.totalScore) })
        assertEquals(4, dayScore())
        assertEquals(listOf(2, 1), reload(read).let { listOf(it.completeCount, it.completeDayCount) })

        f.showBehaviorDialog(f.positiveAdapter.data[0])
        dialogButton(R.id.viewDecreaseBehavior)
        // Decreasing brings count and totalScore back to 1 and 2, but leaves the behaviour's
        // completeCount at 2.
        assertEquals(listOf(1, 2), rows().single().let { listOf(it.count, it.totalScore) })
        assertEquals(listOf(2, 1), reload(read).let { listOf(it.completeCount, it.completeDayCount) })

        f.showBehaviorDialog(f.positiveAdapter.data[0])
        // At count 1 a decrease asks first: an AlertDialog appears and the row stays until its
        // positive button is pressed.
        dialogButton(R.id.viewDecreaseBehavior)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(1, rows().size)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        assertTrue(rows().isEmpty())
        assertEquals(0, dayScore())
        // Once confirmed, the row is gone, the day score is 0, completeCount falls to 1,
        // completeDayCount falls to 0 and the chip is unchecked.
        assertEquals(listOf(1, 0), reload(read).let { listOf(it.completeCount, it.completeDayCount) })
        assertFalse(f.positiveAdapter.data[0].isSelected)
        tap(f.binding.rvPositive, 0) // checked again after the undo
        assertEquals(1, rows().single().count)
        // The new check-in takes completeCount back to 2 and completeDayCount back to 1.
        assertEquals(listOf(2, 1), reload(read).let { listOf(it.completeCount, it.completeDayCount) })
    }

    @Test
    fun dialogOpensTheDiaryAndTheEditor() {
        val f = home()
        tap(f.binding.rvPositive, 0)
        val checked = f.positiveAdapter.data[0]
        f.showBehaviorDialog(checked)
        dialogButton(R.id.viewDiary)
        val diary = shadowOf(controller.get()).nextStartedActivity
        assertEquals(BehaviorDiaryActivity::class.java.name, diary.component!!.className)
        // The diary intent carries the record id and the behaviour id as string extras.
        assertEquals(f.record.id.toString(), diary.getStringExtra("recordId"))
        assertEquals(checked.id.toString(), diary.getStringExtra("behaviorId"))

        f.showBehaviorDialog(checked)
        dialogButton(R.id.viewEdit)
        val edit = shadowOf(controller.get()).nextStartedActivity
        assertEquals(EditSingleBehaviorActivity::class.java.name, edit.component!!.className)
        // The editor receives the behaviour id as an int extra; the default of −2 makes a missing
        // extra fail.
        assertEquals(read.id, edit.getIntExtra("KEY_BEHAVIOR_ID", -2))
    }

    @Test
    fun arrowsChangeTheDay() {
        // Read checked yesterday with count 3, so the left arrow must show it selected with that
        // count.
        checkIn(today - 86400, read, 3)
        val f = home()
        f.binding.ivLeft.performClick()
        Screens.settle()
        assertEquals(DateUtils.formatDateSeconds(today - 86400), f.binding.tvDate.text.toString())
        assertEquals(3, f.positiveAdapter.data.single().count)
        f.binding.ivRight.performClick()
        Screens.settle()
        assertEquals(DateUtils.formatDateSeconds(today), f.binding.tvDate.text.toString())
        // Back on today, where nothing is checked, the same chip is unselected.
        assertFalse(f.positiveAdapter.data.single().isSelected)
    }

    /** Shows [day] as the date-change event does. */
    private fun showDay(day: Int): HomeFragment {
        // The event is posted first, then the activity goes through pause, stop, start and resume
        // so the fragment handles it on return. The fragment is fetched again because the event
        // can navigate back to Home with a different instance.
        EventBus.getDefault().post(DateChangedEvent(day))
        controller.pause().stop().start().resume()
        Screens.settle()
        return fragment()
    }

    @Test
    fun aDayPickedInTheCalendarIsShown() {
        // Fixed days of a past month: 1 and 2 March 2024 are marked, and 1 March is picked from 3 March.
        val day = java.util.Calendar.getInstance().apply { clear(); set(2024, java.util.Calendar.MARCH, 1) }
        // Day keys come from startOfDaySeconds, as today does; the following day is 86400 seconds
        // later.
        val first = DateUtils.startOfDaySeconds(day.timeInMillis)
        checkIn(first, read, 1)
        checkIn(first + 86400, smoke, 1, "Slipped")
        home()
        // The third day is shown, so picking the first day is a real change.
        val f = showDay(first + 2 * 86400)
        f.binding.tvDate.performClick()
        Screens.settle()
        val calendar = f.childFragmentManager.findFragmentByTag("date") as RecordCalendarFragment
        // Days are marked by the sign of their score, and 📗 where a check-in has a diary.
        val marks = calendar.schemes.values.associate { it.day to (it.schemeColor to it.scheme) }
        // Read's positive score gives the positive colour, and a day without a diary carries a
        // single-space scheme.
        assertEquals(app.getColor(R.color.calendar_score_positive) to " ", marks[1])
        assertEquals(app.getColor(R.color.calendar_score_negative) to "\ud83d\udcd7", marks[2])
        val view = calendar.binding!!.calendarView as CalendarView
        // An exact 700 × 700 size gives seven columns of 100 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 700, 700)
        // Day 1 sits in the first week row, in its weekday's column (cells are 100 px).
        val x = (day.get(java.util.Calendar.DAY_OF_WEEK) - 1) * 100f + 50f
        // A down and an up at the same point form a tap on that cell.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, 150f, 0))
        }
        Screens.settle()
        // Picking a day dismisses the calendar fragment and loads that day's record into the
        // fragment.
        assertNull(f.childFragmentManager.findFragmentByTag("date"))
        assertEquals(DateUtils.formatDateSeconds(first), f.binding.tvDate.text.toString())
        assertTrue(f.positiveAdapter.data.single().isSelected)
        assertEquals(first, f.record.time)
    }

    @Test
    fun menuAddsAOneOffBehaviourCheckedForTheDayThatCannotBeEditedManagesBehavioursAndOpensTheDiary() {
        val f = home()
        val activity = controller.get()
        // Opens the toolbar popup and calls its listener directly: item 0 adds a behaviour, item 1
        // manages behaviours and item 2 opens the diary, as the checks below show.
        fun menu(item: Int) {
            f.binding.ivToolbar.performClick()
            shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.getItem(item))
            Screens.settle()
        }
        menu(2) // nothing checked yet: no diary
        // With no check-in there is no record to open, so only a toast appears.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.msg_no_record), ShadowToast.getTextOfLatestToast())
        menu(0)
        val add = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditSingleBehaviorActivity::class.java.name, add.intent.component!!.className)
        // The add screen is started for a result and marked as a one-off addition.
        assertTrue(add.intent.getBooleanExtra("KEY_IS_TEMP_ADD", false))
        val once = Behavior().apply { content = "Helped a stranger"; score = 5 }
        // The result returns the behaviour as JSON via GsonHolder's gson; it was never saved,
        // which is why its row's behaviorId is 0 below.
        shadowOf(activity).receiveResult(add.intent, 5, Intent().putExtra("behavior", GsonHolder.gson.toJson(once)))
        Screens.settle()
        val row = rows().single()
        assertEquals(listOf("Helped a stranger", "1", "5", "0"), listOf(row.content, "${row.count}", "${row.totalScore}", "${row.behaviorId}"))
        assertEquals(5, dayScore())
        val added = f.positiveAdapter.data.indexOfFirst { it.content == "Helped a stranger" && it.isSelected }
        // Clears earlier starts so the null check after the edit button sees only what that button
        // started.
        shadowOf(activity).clearNextStartedActivities()
        tap(f.binding.rvPositive, added) // a one-off behaviour cannot be edited
        dialogButton(R.id.viewEdit)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.home_temp_not_editable), ShadowToast.getTextOfLatestToast())

        menu(1)
        assertEquals(EditBehaviorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Now that a record exists, the diary item opens BehaviorDiaryActivity for it.
        menu(2)
        val diary = shadowOf(activity).nextStartedActivity
        assertEquals(BehaviorDiaryActivity::class.java.name, diary.component!!.className)
        assertEquals(f.record.id.toString(), diary.getStringExtra("recordId"))
    }

    @Test
    fun aScoreRiseShowsTheFishForTenSecondsAndTheBubbleShowsAtMostEveryFourHours() {
        PreferenceStore.putBoolean("SHOW_FISH_WHEN_RECORD_BEHAVIOR", true)
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on this TestScheduler, which moves only when
        // advanced.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val f = home()
        tap(f.binding.rvPositive, 0)
        // Either of the two celebration views counts as shown.
        assertTrue(f.binding.lottieTree.isShown || f.binding.predictScore.isShown) // the celebration
        assertEquals(View.VISIBLE, f.binding.fishView.visibility)
        // Ten seconds on the test clock hide the fish, and settle lets the view change run.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals(View.GONE, f.binding.fishView.visibility)

        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", true)
        f.binding.scrollView.scrollTo(0, 2000) // near the bottom the tree bubble shows
        assertEquals(View.VISIBLE, f.bubbleLayout!!.visibility)
        assertEquals(app.resources.getStringArray(R.array.weekdays)[0], f.tvBubble.text.toString())
        f.tvBubble.performClick()
        // Clicking the bubble text hides it.
        assertEquals(View.GONE, f.bubbleLayout!!.visibility)
        f.binding.scrollView.scrollTo(0, 0)
        f.binding.scrollView.scrollTo(0, 2000)
        // Scrolling away and straight back does not show it again, because the last showing is too
        // recent.
        assertEquals(View.GONE, f.bubbleLayout!!.visibility)
    }

    @Test
    fun theBubbleShownByTheListOrAScrollHidesOnTheMainThreadAMinuteLater() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val errors = mutableListOf<Throwable>()
        // Collects any error that RxJava routes to its plugins; the test ends by requiring none.
        RxJavaPlugins.setErrorHandler { errors += it }
        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", true)
        val f = home()
        fun aMinuteLater() {
            Screens.settle()
            // The worker thread is joined before the main looper idles for 60 s, so the hide
            // posted back to the main thread runs before the check.
            Thread { clock.advanceTimeBy(60, TimeUnit.SECONDS) }.apply { start(); join() } // Rx timers tick off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            assertEquals(View.GONE, f.bubbleLayout!!.visibility)
        }
        f.binding.scrollView.scrollTo(0, 2000) // a scroll near the bottom shows the bubble
        assertEquals(View.VISIBLE, f.bubbleLayout!!.visibility)
        aMinuteLater()
        // Zeroing the last-shown time lifts the interval limit, so the bubble may show again.
        PreferenceStore.editor.putLong("LAST_SHOW_TREE_BUBBLE_TIME", 0).commit()
        controller.pause().resume() // so does the list loaded there on coming back
        Screens.settle()
        // The bubble shown after the reload appears once the clock has moved by one second.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals(View.VISIBLE, f.bubbleLayout!!.visibility)
        aMinuteLater()
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun dateChangedEventReopensHomeOnThatDay() {
        checkIn(today - 2 * 86400, smoke, 1)
        home()
        val activity = controller.get()
        activity.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()
        val f = showDay(today - 2 * 86400)
        // Although the Mine tab was open, the event brings navigation back to Home, and the
        // activity's stored dateEvent is cleared.
        assertEquals(R.id.navigation_home, activity.navController!!.currentDestination!!.id)
        assertNull(activity.dateEvent)
        assertEquals(DateUtils.formatDateSeconds(today - 2 * 86400), f.binding.tvDate.text.toString())
        assertTrue(f.negativeAdapter.data.single().isSelected)
    }

    /**
     * The total sums all days; growth days count past days scoring above 0, and half
     * again those scoring 10 or more.
     */
    @Test
    fun countAndScoreRules() {
        // Yesterday Read with count 2 gives 4 and three days ago Smoke with count 1 gives −3, so
        // the total is 4 − 3 = 1.
        checkIn(today - 86400, read, 2) // 4 points yesterday
        checkIn(today - 3 * 86400, smoke, 1)
        val f = home()
        assertEquals("${app.getString(R.string.score_tip2)}: 1", f.binding.tvTitle.text.toString())
        // Of the past days, only yesterday scores above 0.
        assertEquals(1, f.growthDays)
        tap(f.binding.rvPositive, 0)
        assertEquals(1, f.growthDays) // today is not counted
        checkIn(today - 2 * 86400, read, 5) // 10 points
        // The new past day is written directly, so loadRecords must run for the fragment to
        // recount.
        f.loadRecords()
        Screens.settle()
        // The past days above 0 are now yesterday with 4 and two days ago with 10, the second
        // reaching 10.
        assertEquals(2, f.growthDays) // 2 + 0.5

    }
}
