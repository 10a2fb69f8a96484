/*
 * Tests the Daily tab by starting HomeActivity, clicking its bottom navigation and taking
 * DailyToDoFragment as the nav host's primary fragment. setUp stores four behaviours and three
 * flags; checkIn and aspiration write today's data directly, and assertions read it back through
 * LitePal or the views. Row views come from row, which lays the list out first; popup menus and
 * dialogs are answered through the latest Robolectric shadow, so a tap that opens one is followed
 * by choose or confirm. Tests cover checking and unchecking, the popup menus, delete and sort
 * modes, the aspiration card, the widget prompt and the app bar.
 */
package com.mimeza.carptree.ui.activity.ui.daily

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.billing.SoundPlayer
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The Daily tab, reached from Home through the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class DailyToDoFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Start of today in seconds; checkIn and rows use the same value, so rows the fragment saves
     * for today must carry exactly this time.
     */
    private val today = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    /**
     * Replaced by every daily() call, so started() always reads from the Home opened last.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var read: Behavior
    private lateinit var run: Behavior

    @Before
    fun setUp() {
        Screens.freshInstall()
        // These flags are true before Home starts; the widget test sets
        // REQUEST_PINA_APP_WIDGET_DONE back to false to get its prompt.
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        PreferenceStore.putBoolean("REQUEST_PINA_APP_WIDGET_DONE", true)
        read = Behavior().apply { content = "Read"; score = 2 }.also { it.save() }
        run = Behavior().apply { content = "Run"; score = 3 }.also { it.save() }
        // Smoke, with a negative score, and Walk, not daily, never appear in the Daily list: only
        // Run and Read do, Run first.
        Behavior().apply { content = "Smoke"; score = -3 }.save()
        Behavior().apply { content = "Walk"; score = 1; isDaily = false }.save()
    }

    private fun daily(): DailyToDoFragment {
        controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
        Screens.settle()
        controller.get().findViewById<View>(R.id.navigation_daily).performClick()
        Screens.settle()
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // primaryNavigationFragment is the destination the bottom navigation has just shown.
        return host.childFragmentManager.primaryNavigationFragment as DailyToDoFragment
    }

    private fun DailyToDoFragment.row(position: Int): View {
        val rv = binding!!.recyclerView
        // A height spec of 0 is UNSPECIFIED, so the list grows to fit every row and each position
        // gets a bound view holder; without this layout findViewHolderForAdapterPosition could
        // return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * One pair per adapter item: its title and whether its checkbox is ticked.
     */
    private fun DailyToDoFragment.titles() = todoAdapter.data.indices.map {
        row(it).findViewById<TextView>(R.id.tv_title).text.toString() to row(it).findViewById<CheckBox>(R.id.checkbox).isChecked
    }

    /**
     * The default target is the row's checker; other views, such as the delete-mode holder, are
     * passed explicitly.
     */
    private fun DailyToDoFragment.tap(position: Int, id: Int = R.id.item_daily_todo_checker) {
        row(position).findViewById<View>(id).performClick()
        Screens.settle()
    }

    private fun choose(item: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's listener directly with the item at that index, as a real click would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(item))
        Screens.settle()
    }

    /**
     * Screen-menu indices as the tests use them: 0 adds a one-off habit, 1 enters delete mode, 2
     * enters sort mode, 3 opens the aspirations.
     */
    private fun DailyToDoFragment.menu(item: Int) {
        binding!!.menuIcon.performClick()
        choose(item)
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
    }

    /**
     * Today's check-in rows, whatever behaviour they belong to.
     */
    private fun rows() = LitePal.where("time = ?", today.toString()).find(RecordBehavior::class.java)
    /**
     * Loads the behaviour again so counters written by the fragment are seen rather than the
     * test's own copy.
     */
    private fun reload(b: Behavior) = LitePal.find(Behavior::class.java, b.id.toLong())!!
    private fun started() = shadowOf(controller.get()).nextStartedActivity

    private fun checkIn(behavior: Behavior, count: Int) {
        // One Record for today, one row under it, and counters marking one day done with count
        // check-ins.
        val record = Record().apply { time = today }.also { it.save() }
        RecordBehavior().apply {
            behaviorId = behavior.id; recordId = record.id; content = behavior.content; score = behavior.score
            time = today; this.count = count
        }.save()
        behavior.completeDayCount = 1; behavior.completeCount = count; behavior.save()
    }

    private fun aspiration(vararg behaviors: Behavior): OriginalAspiration {
        val a = OriginalAspiration().apply { name = "Be fit"; startDate = today }.also { it.save() }
        behaviors.forEach { b ->
            OriginalAspirationBehaviorRelation().apply { originalAspirationId = a.id; behaviorId = b.id }.save()
        }
        // commit writes at once, so a Daily tab opened or resumed afterwards finds the aspiration.
        PreferenceStore.editor.putInt("SHOW_DAILY_ORIGINAL_ASPIRATION_ID", a.id).commit()
        return a
    }

    @Test
    fun listsTodaysDailyGoodHabitsWithTheCheckedOnesMarked() {
        checkIn(read, 2)
        val f = daily()
        assertEquals(listOf("Run" to false, "Read" to true), f.titles())
        // Row 1 is Read: its count text comes from today's row and its day text from
        // completeDayCount.
        assertEquals(app.getString(R.string.done_count, "2"), f.row(1).findViewById<TextView>(R.id.item_daily_todo_count).text)
        assertEquals(app.getString(R.string.compare_days, "1"), f.row(1).findViewById<TextView>(R.id.item_daily_todo_days).text)
    }

    @Test
    fun showsTheChosenAspirationOrAnEmptyCardThatOpensItsSetup() {
        val f = daily()
        assertEquals(app.getString(R.string.set_aspiration), f.tvOriginalAspiration.text.toString())
        assertEquals(View.GONE, f.layoutStartDate.visibility)
        f.toolbar.performClick()
        assertEquals(OriginalAspirationSetActivity::class.java.name, started().component!!.className)

        aspiration()
        // The aspiration is saved after the tab has loaded, so pausing and resuming must refresh
        // the card.
        controller.pause().resume()
        Screens.settle()
        assertEquals("Be fit", f.tvOriginalAspiration.text.toString())
        assertEquals("Be fit", f.tvTitleOriginalAspiration.text.toString())
        assertEquals(View.VISIBLE, f.layoutStartDate.visibility)
    }

    @Test
    fun offersTheWidgetOnceAndItsActionOpensUiSettings() {
        PreferenceStore.putBoolean("REQUEST_PINA_APP_WIDGET_DONE", false)
        val f = daily()
        val action = controller.get().window.decorView
            .findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertTrue(Screens.describe(controller.get()).contains(app.getString(R.string.daily_widget_prompt)))
        // The snackbar action marks the prompt as done and opens UI settings, while the Daily
        // fragment stays attached.
        action.performClick()
        assertEquals(UiSettingActivity::class.java.name, started().component!!.className)
        assertTrue(PreferenceStore.getBoolean("REQUEST_PINA_APP_WIDGET_DONE"))
        assertTrue(f.isAdded)
    }

    @Test
    fun checkingSavesTheRowAndCountersPlaysTheToneAndReusesTheRowLater() {
        val f = daily()
        // Tapping unchecked Read saves today's first row with count 1, sets both counters to 1,
        // shows the celebration view and plays the ding.
        f.tap(1)
        assertEquals(View.VISIBLE, f.binding!!.animationContainer.visibility)
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.audio_ding_ding))
        assertEquals(listOf(1), rows().map { it.count })
        assertEquals(listOf(1, 1), reload(read).let { listOf(it.completeDayCount, it.completeCount) })

        val again = daily()
        assertEquals(listOf("Run" to false, "Read" to true), again.titles())
        // On a checked row a tap opens a popup instead; item 0 adds one more, so the same row goes
        // to count 2 and no second Record appears for today.
        again.tap(1)
        choose(0)
        assertEquals(listOf(2), rows().map { it.count })
        assertEquals(1, LitePal.where("time = ?", today.toString()).count(Record::class.java))
        // A repeat on the same day raises completeCount only: 1 day, 2 check-ins.
        assertEquals(listOf(1, 2), reload(read).let { listOf(it.completeDayCount, it.completeCount) })
    }

    @Test
    fun checkedRowMenuLowersUnchecksAfterAskingAndShares() {
        checkIn(read, 2)
        val f = daily()
        // Item 1 lowers the count without asking: 2 becomes 1.
        f.tap(1); choose(1)
        assertEquals(listOf(1), rows().map { it.count })
        // At count 1 the same item asks first; confirming deletes today's row and unticks Read.
        f.tap(1); choose(1)
        assertEquals(app.getString(R.string.daily_uncheck_confirm),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        confirm()
        assertTrue(rows().isEmpty())
        // "only one" leaves completeCount as it is (so does Home); the uncheck lowers both
        assertEquals(listOf(0, 1), reload(read).let { listOf(it.completeDayCount, it.completeCount) })
        assertEquals(listOf("Run" to false, "Read" to false), f.titles())

        // The first tap checks Run and the second opens its popup, where item 2 shares Run as a
        // Serializable extra.
        f.tap(0); f.tap(0); choose(2)
        val share = started()
        assertEquals(ShareDailyToDoActivity::class.java.name, share.component!!.className)
        assertEquals("Run", (share.getSerializableExtra("behavior") as Behavior).content)
    }

    @Test
    fun deleteModeRemovesAHabitFromTheDailyList() {
        val f = daily()
        f.menu(1)
        assertEquals(View.VISIBLE, f.row(0).findViewById<View>(R.id.holder).visibility)
        // In delete mode each row shows its holder; tapping it and confirming clears isDaily on
        // Run, so the reopened list keeps only Read.
        f.tap(0, R.id.holder)
        confirm()
        assertFalse(reload(run).isDaily)
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Read" to false), daily().titles())
    }

    @Test
    fun screenMenuAddsAOneOffHabitAndOpensTheAspirations() {
        val f = daily()
        f.menu(0)
        val add = started()
        assertEquals(EditSingleBehaviorActivity::class.java.name, add.component!!.className)
        // The extra marks the add as one-off, and opening this item also marks the menu's
        // new-feature flag as viewed.
        assertTrue(add.getBooleanExtra("KEY_IS_TEMP_ADD", false))
        assertTrue(PreferenceStore.getBoolean("NEW_FEATURE_DAILY_SETTING_V21_VIEWED"))
        f.menu(3)
        assertEquals(OriginalAspirationListActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun doneLeavesTheSortMode() {
        val f = daily()
        f.menu(2)
        assertEquals(app.getString(R.string.daily_move_hint), ShadowToast.getTextOfLatestToast())
        // Sort mode shows a drag handle on every row plus a done text; done hides both again.
        assertEquals(View.VISIBLE, f.row(0).findViewById<View>(R.id.item_daily_todo_drag).visibility)
        f.binding!!.doneText.performClick()
        assertEquals(View.GONE, f.binding!!.doneText.visibility)
        assertEquals(View.GONE, f.row(0).findViewById<View>(R.id.item_daily_todo_drag).visibility)
    }

    @Test
    fun draggingReordersAndTheOrderStaysAfterReopening() {
        val f = daily()
        f.menu(2)
        val rv = f.binding!!.recyclerView
        // Lays out the list so both view holders exist before the move.
        f.row(1)
        f.itemMoveListener.onItemMove(rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        Screens.settle()
        // Moving row 0 onto row 1 saves new sort values, Read 0 and Run 1, which the reopened tab
        // follows.
        assertEquals(listOf(0, 1), listOf(reload(read).sort, reload(run).sort))
        assertEquals(listOf("Read" to false, "Run" to false), daily().titles())
    }

    @Test
    fun celebrationShareOpensThePosterOfTheHabitJustChecked() {
        val f = daily()
        f.tap(0)
        // After Run is checked, the celebration's button shares that same habit.
        f.binding!!.button.performClick()
        val share = started()
        assertEquals(ShareDailyToDoActivity::class.java.name, share.component!!.className)
        assertEquals("Run", (share.getSerializableExtra("behavior") as Behavior).content)
    }

    @Test
    fun collapsingTheAppBarShowsTheToolbarTitleAndExpandingPlaysTheTree() {
        val f = daily()
        // Collapsed, the toolbar title shows and the growing tree hides; expanding swaps them
        // back.
        f.appbar.setExpanded(false, false)
        Screens.settle()
        assertEquals(View.VISIBLE, f.layoutToolbarContent.visibility)
        assertEquals(View.INVISIBLE, f.lottieViewGrowingTree.visibility)
        f.appbar.setExpanded(true, false)
        Screens.settle()
        assertEquals(View.INVISIBLE, f.layoutToolbarContent.visibility)
        assertEquals(View.VISIBLE, f.lottieViewGrowingTree.visibility)
    }

    @Test
    fun performancePanelListsThePlansUndoneHabitsThenAllDone() {
        aspiration(read, run)
        checkIn(read, 1)
        val f = daily()
        // With Read checked and Run not, the panel lists Run as undone and a hint toast appears.
        assertEquals(View.VISIBLE, f.layoutTodayPerformance.visibility)
        assertEquals("Run", f.tvUndoneBehaviors.text.toString())
        assertEquals(app.getString(R.string.daily_appbar_hint), ShadowToast.getTextOfLatestToast())
        f.tap(0)
        // Checking Run leaves no habit undone: the undone row hides and the all-done text counts
        // the plan's 2 habits.
        assertEquals(View.GONE, f.layoutUndoneBehaviors.visibility)
        assertEquals(app.getString(R.string.daily_all_done, 2), f.tvAllDoneBehaviors.text.toString())
    }
}
