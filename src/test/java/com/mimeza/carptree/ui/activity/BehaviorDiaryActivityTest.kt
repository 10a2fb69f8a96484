/*
 * Tests the diary editor under Robolectric by reaching it the way a user does, then checking both
 * what it shows and what lands in the stored RecordBehavior rows. Each test starts from a fresh
 * install with "Read" (+2) and "Smoke" (−3) checked in today, each with its own HTML diary.
 * openFromHome returns the intent Home tried to start, and open builds the editor from that intent
 * and keeps its controller in diary, so tests can later pause or destroy exactly that editor. The
 * Rx computation scheduler is replaced by a TestScheduler, so the auto-save waits only when the
 * test advances it. The companion's calendar helpers tap a day cell by computing its coordinates.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.text.style.ImageSpan
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.ui.RecordCalendarFragment
import com.haibin.calendarview.CalendarView
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import event.DateChangedEvent
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * The diary editor, opened as a person does: the Home tab's behaviour dialog, "diary" button. Its
 * random integrity check never finishes it here: under Robolectric the package has no signature,
 * SignCheck throws, and the editor's catch keeps it open.
 */
@RunWith(RobolectricTestRunner::class)
class BehaviorDiaryActivityTest {
    /**
     * The App instance, used to build intents and to read strings, content and permission shadows.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Records and check-ins store days as start-of-day seconds, not milliseconds, so every day
     * value here is in seconds and one day is 86400.
     */
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    /**
     * Installed as the computation scheduler in setUp, so any Rx timer on that scheduler fires
     * only on advanceTimeBy.
     */
    private val clock = TestScheduler()
    /**
     * Reassigned by every open call, so it always controls the most recently opened editor.
     */
    private lateinit var diary: ActivityController<BehaviorDiaryActivity>

    @Before
    fun setUp() {
        Screens.freshInstall()
        // These flags are written before any activity is built, so Home reads them when it is
        // first created.
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", false)
        // Rx timers on the computation scheduler now wait on clock instead of real time; tearDown
        // resets the plugins so this hook does not leak into other tests.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        // Smoke's negative score puts its chip in the negative list, which openFromHome taps by
        // default, so the editor opens on Smoke's diary.
        val smoke = Behavior().apply { content = "Smoke"; score = -3 }.also { it.save() }
        // Read's diary carries bold markup so later tests can check that HTML survives loading and
        // saving.
        checkIn(today, mapOf(read to "<b>Good</b> book", smoke to "Only one"))
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Saves the Record first because each RecordBehavior needs record.id; every check-in copies
     * the behaviour's id, content and score and counts once.
     */
    private fun checkIn(day: Int, diaries: Map<Behavior, String>) {
        val record = Record().apply { time = day }.also { it.save() }
        diaries.forEach { (behavior, diary) ->
            RecordBehavior().apply {
                behaviorId = behavior.id; recordId = record.id; content = behavior.content; score = behavior.score
                time = day; count = 1; diaryText = diary
            }.save()
        }
        // Runs only after all rows are saved, and the record is then saved again with the result.
        record.setupBehaviors()
        record.save()
    }

    /** Home tab ([day] shown, as the date-change event does): a tap on the checked chip opens its dialog, whose diary button starts the editor. */
    private fun openFromHome(negative: Boolean = true, day: Int? = null): Intent {
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        // Home is given a full pause-to-resume cycle after the event, so it shows the posted day
        // before any chip is tapped.
        if (day != null) { EventBus.getDefault().post(DateChangedEvent(day)); controller.pause().stop().start().resume() }
        val home = controller.get()
        Screens.settle()
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val f = host.childFragmentManager.primaryNavigationFragment as HomeFragment
        val rv: RecyclerView = if (negative) f.binding.rvNegative else f.binding.rvPositive
        // A height spec of 0 is UNSPECIFIED, so the list lays out all its chips at 1000 px wide
        // and a view holder exists for position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        // Position 0 is the only chip in that list for the seeded day, so it is the check-in whose
        // diary opens.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Screens.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewDiary).performClick()
        // Robolectric records the started activity instead of launching it; the caller builds the
        // editor from this intent.
        return shadowOf(home).nextStartedActivity
    }

    private fun open(intent: Intent): BehaviorDiaryActivity {
        // setup takes the editor through create, start and resume, so it is shown as after a real
        // launch.
        diary = Robolectric.buildActivity(BehaviorDiaryActivity::class.java, intent).setup()
        Screens.settle()
        return diary.get()
    }

    /** Each check-in's diary, as the text it shows. */
    private fun rows() = LitePal.order("id").find(RecordBehavior::class.java)
        .associate { it.content to Html.fromHtml(it.diaryText, Html.FROM_HTML_MODE_COMPACT).toString().trim() }

    /**
     * Appends rather than replaces, so expected text is the loaded diary plus the typed suffix;
     * idling the main looper runs whatever the text change posted.
     */
    private fun type(editor: BehaviorDiaryActivity, text: String) {
        editor.getEditor().text.append(text)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun opensTheDayWithOneTabPerCheckedBehaviourAndTheRequestedDiary() {
        val editor = open(openFromHome())
        val tabs = editor.getTabLayout()
        // There is one tab per check-in of the day, in stored order.
        assertEquals(listOf("Read", "Smoke"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Index 1 is Smoke, the chip that was tapped, not the first tab.
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals("Only one", editor.getEditor().text.toString())
        assertEquals(DateUtils.formatDateSeconds(today), editor.findViewById<TextView>(R.id.tvSelectDate).text.toString())
    }

    @Test
    fun switchingTabSavesTheOldDiaryAndShowsTheNew() {
        val editor = open(openFromHome())
        // The typed text is the only change, so the saved plain text must be "Only one, maybe
        // two".
        type(editor, ", maybe two")
        editor.getTabLayout().getTabAt(0)!!.select()
        Screens.settle()
        // rows strips HTML, so this shows the switch wrote Smoke's edited diary before loading
        // Read's.
        assertEquals("Only one, maybe two", rows()["Smoke"])
        assertEquals("Good book", editor.getEditor().text.toString())
        // Read's bold survives as markup, not just as visible text.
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
        // Four seconds after typing is still inside the five-second wait, so the row keeps the old
        // text.
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals("Only one", rows()["Smoke"])
        // The fifth quiet second completes the wait, and the debounced save writes "Only one
        // more".
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        Screens.settle()
        assertEquals("Only one more", rows()["Smoke"])

        type(editor, " then")
        // No clock advance here: pausing alone must save the newest text.
        diary.pause()
        Screens.settle()
        assertEquals("Only one more then", rows()["Smoke"])
        diary.stop().destroy()

        // The same intent reopens the same check-in, so the reopened editor must show the text
        // stored on pause.
        assertEquals("Only one more then", open(intent).getEditor().text.toString())
    }

    @Test
    fun theCalendarJumpsToADayWithARecordAndStaysOnADayWithout() {
        // Fixed days of a past month: the editor opens on 3 March 2024, 1 March has a record, 2 March none.
        val other = DateUtils.startOfDaySeconds(java.util.Calendar.getInstance().apply { clear(); set(2024, java.util.Calendar.MARCH, 1) }.timeInMillis)
        // Smoke is checked in on 3 March with "Again", the day Home is moved to below.
        checkIn(other + 2 * 86400, mapOf(LitePal.where("content = ?", "Smoke").find(Behavior::class.java).single() to "Again"))
        // 1 March gets a new behaviour "Walk" with the diary "Park", so a jump there has one tab
        // to show.
        checkIn(other, mapOf(Behavior().apply { content = "Walk"; score = 1 }.also { it.save() } to "Park"))
        val editor = open(openFromHome(day = other + 2 * 86400))

        // Picking 1 March loads that record, so the editor shows Walk's "Park" and the date label
        // changes.
        pickDay(editor, editor.findViewById(R.id.tvSelectDate), other)
        assertEquals("Park", editor.getEditor().text.toString())
        assertEquals(DateUtils.formatDateSeconds(other), editor.findViewById<TextView>(R.id.tvSelectDate).text.toString())

        // 2 March has no record, so a toast appears and the editor and label keep showing 1 March.
        pickDay(editor, editor.findViewById(R.id.tvSelectDate), other + 86400)
        assertEquals(app.getString(R.string.no_rec), ShadowToast.getTextOfLatestToast())
        assertEquals("Park", editor.getEditor().text.toString())
    }

    @Test
    fun aPickedPictureIsCopiedBackedUpScaledInsertedAndRestoredFromItsBackup() {
        // Pictures are copied under this storage folder, which is where the backup path below is
        // built from.
        PreferenceStore.editor.putString("FILE_SAVE_PATH", Screens.storageFolder("Diary").toString()).commit()
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")
        // A fake gallery entry: the content resolver serves a 1000×500 PNG for this URI.
        val picked = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStream(picked, png.inputStream())
        val intent = openFromHome()
        val editor = open(intent)

        editor.findViewById<View>(R.id.media_bar_button_gallery).performClick()
        // The gallery button must start a GET_CONTENT picker for images, for a result.
        val picker = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(picker.action, picker.type))
        // Hands the picked URI back as a successful picker result, as the system would.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        Screens.settle()

        val text = editor.getEditor().text
        // Exactly one image span is inserted, and its source is the path of the local copy.
        val image = text.getSpans(0, text.length, ImageSpan::class.java).single()
        val file = File(image.source!!)
        assertTrue(png.contentEquals(file.readBytes()))
        // A byte-identical backup sits in the mimezaPictures folder under the file's name plus
        // ".imgbackup".
        assertTrue(png.contentEquals(File(Environment.getExternalStorageDirectory(), "Diary/mimezaPictures/${file.name}.imgbackup").readBytes()))
        // The picture is scaled to the editor's maximum image width while keeping its 2:1 ratio,
        // so 1000×500 becomes W × W/2.
        assertEquals(editor.getEditor().maxImagesWidth, image.drawable.bounds.width())
        assertEquals(editor.getEditor().maxImagesWidth / 2, image.drawable.bounds.height())

        diary.pause().stop().destroy()
        // Deleting the copy forces the reopened editor to recover it from the backup.
        file.delete()
        val reopened = open(intent).getEditor()
        var shown: Drawable? = null
        // The image loads off the main thread, so this polls up to 100 times at 50 ms (about five
        // seconds) and stops at the first BitmapDrawable.
        for (i in 0 until 100) {
            Screens.settle()
            shown = reopened.text.getSpans(0, reopened.text.length, ImageSpan::class.java).single().drawable
            if (shown is BitmapDrawable) break
            Thread.sleep(50)
        }
        // The deleted copy has been rewritten from its backup with the same bytes.
        assertTrue(png.contentEquals(file.readBytes()))
        assertTrue(shown is BitmapDrawable) // loaded by Glide, not the loading or failed drawable
    }

    @Test
    fun eachToolbarFormatIsSavedAsHtmlThatReloadsTheSame() {
        val editor = open(openFromHome())
        val text = editor.getEditor()
        val tabs = editor.getTabLayout()
        // Each action starts from "Plain" with all five characters selected, then taps the toolbar
        // button whose text is that action's label.
        val saved = ToolbarAction.values().associateWith { action ->
            text.setText("Plain")
            text.setSelection(0, 5)
            val buttons = ArrayList<View>()
            editor.getToolbar().findViewsWithText(buttons, action.label, View.FIND_VIEWS_WITH_TEXT)
            buttons.single().performClick()
            val html = text.toPlainHtml(text.text)
            // Leaving Smoke's tab and coming back forces a save and a reload, so the comparison
            // below checks the stored HTML round trip.
            tabs.getTabAt(0)!!.select() // saves Smoke's diary
            tabs.getTabAt(1)!!.select() // and loads it again
            Screens.settle()
            assertEquals(action.name, html, text.toPlainHtml(text.text))
            // The stored HTML becomes this action's value in saved.
            LitePal.where("content = ?", "Smoke").find(RecordBehavior::class.java).single().diaryText
        }
        // Every format but "align left" (the plain default) stores its own HTML.
        assertEquals(ToolbarAction.values().size - 1, saved.filterKeys { it != ToolbarAction.ALIGN_LEFT }.values.toSet().size)
        // Bold is checked by its exact markup around the selected text.
        assertTrue(saved.getValue(ToolbarAction.BOLD), saved.getValue(ToolbarAction.BOLD).contains("<b>Plain</b>"))
    }

    @Test
    fun theIntroductionSnackbarOpensTheUiSettingsAndTheToolbarFollowsTheKeyboardWhenSetSo() {
        // The introduction count starts at 1; each editor opening below raises it by one.
        PreferenceStore.editor.putInt("INTRODUCE_COUNT_HIDE_EDIT_TOOLBAR", 1).commit()
        val editor = open(openFromHome())
        // With the setting on (its default) the toolbar shows only while the keyboard is up.
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(editor.window.decorView)
        val callback = info.javaClass.getDeclaredField("mWindowInsetsAnimationCallback").apply { isAccessible = true }.get(info) as WindowInsetsAnimation.Callback
        // Ending an IME animation with the keyboard not shown should hide the toolbar while the
        // setting is on.
        callback.onEnd(WindowInsetsAnimation(WindowInsets.Type.ime(), null, 0))
        assertEquals(View.GONE, editor.getToolbar().visibility)

        // The introduction snackbar's action must start UiSettingActivity.
        editor.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(UiSettingActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)

        // With the setting off, a new editor keeps the toolbar visible even with no keyboard.
        PreferenceStore.editor.putBoolean("HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE", false).commit()
        val shown = open(openFromHome())
        assertEquals(View.VISIBLE, shown.getToolbar().visibility)
        // Two openings after the initial 1 give 3.
        assertEquals(3, PreferenceStore.preferences.getInt("INTRODUCE_COUNT_HIDE_EDIT_TOOLBAR", 0))
    }

    @Test
    fun aCalypsoDiaryWithLineBreaksAndAPictureReloadsAndSavesUnchanged() {
        // Stored text with a bare newline and an image tag, unlike the HTML this editor's own
        // toolbar writes.
        val stored = "<b>Line</b> one\nLine two<img src=\"/p/x.jpg\">"
        LitePal.where("content = ?", "Smoke").find(RecordBehavior::class.java).single().apply { diaryText = stored }.save()
        val intent = openFromHome()
        val editor = open(intent)
        // The newline stays a line break and the image becomes one object replacement character.
        assertEquals("Line one\nLine two\uFFFC", editor.getEditor().text.toString())
        diary.pause().stop().destroy()
        Screens.settle()
        val saved = LitePal.where("content = ?", "Smoke").find(RecordBehavior::class.java).single().diaryText
        // After one save, the bold text and the image with its source are still present.
        assertTrue(saved, listOf("<b>Line</b> one", "Line two<img src=\"/p/x.jpg\">").all { saved.contains(it) })

        open(intent)
        diary.pause()
        Screens.settle()
        // A second open-and-pause stores exactly the same string, so the format does not drift on
        // each save.
        assertEquals(saved, LitePal.where("content = ?", "Smoke").find(RecordBehavior::class.java).single().diaryText)
    }

    @Test
    fun inTabsBackLeavesTheSaveToThePauseAndADateJumpSavesTheShownDiaryFirst() {
        val editor = open(openFromHome())
        type(editor, " a")
        // Back inside the tabs does not save by itself; the row keeps "Only one" until the pause.
        editor.onBackPressed()
        Screens.settle()
        assertEquals("Only one", rows()["Smoke"])
        diary.pause()
        Screens.settle()
        assertEquals("Only one a", rows()["Smoke"])

        // Resuming keeps the same editor and its text, so "b" is appended to "Only one a".
        diary.resume()
        type(editor, "b")
        val yesterday = Record().apply { time = today - 86400 }.also { it.save() }
        // Yesterday's only check-in is "Walk" with no diary text.
        RecordBehavior().apply { recordId = yesterday.id; content = "Walk"; time = yesterday.time; count = 1 }.save()
        yesterday.setupBehaviors()
        // Jumping to another record must first save the shown diary, which gives "Only one ab" for
        // Smoke.
        editor.showRecord(yesterday, null) // as the calendar does for a picked day
        Screens.settle()
        assertEquals("Only one ab", rows()["Smoke"])
        // The editor now shows Walk's empty diary, so "Park" becomes its whole text once paused.
        type(editor, "Park")
        diary.pause()
        Screens.settle()
        assertEquals(listOf("Only one ab", "Park"), listOf(rows()["Smoke"], rows()["Walk"]))
    }

    /**
     * Calendar helpers kept public in the companion so other activity tests can pick days the same
     * way.
     */
    companion object {
        /** Opens the calendar with [opener] and taps [day] (seconds) in the month it shows. */
        fun pickDay(activity: FragmentActivity, opener: View, day: Int) {
            opener.performClick()
            Screens.settle()
            // The calendar is found as the fragment tagged "date" that the opener's click showed.
            val calendar = activity.supportFragmentManager.findFragmentByTag("date") as RecordCalendarFragment
            tapDay(calendar.binding!!.calendarView as CalendarView, day)
        }

        /** Taps [day] (seconds) in the month that the calendar [view] shows; cells are 100 px. */
        fun tapDay(view: CalendarView, day: Int) {
            // A 700 px square gives seven columns 100 px wide, matching the cell math below.
            view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 700, 700)
            // day is in seconds, so it is scaled to milliseconds.
            val c = java.util.Calendar.getInstance().apply { timeInMillis = day * 1000L }
            val first = (c.clone() as java.util.Calendar).apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }
            // The month's first day sits in the first week row.
            val cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + c.get(java.util.Calendar.DAY_OF_MONTH) - 1
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                // Touches the cell centre; y skips one 100 px row above the weeks, so cell 5 is
                // tapped at (550, 150) and 2 March at (650, 150).
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, (cell % 7) * 100f + 50f, (cell / 7 + 1) * 100f + 50f, 0))
            }
            Screens.settle()
        }
    }

}
