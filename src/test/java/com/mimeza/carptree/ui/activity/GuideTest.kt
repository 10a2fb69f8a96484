/*
 * Walks the first-run guide through its fragments: the plan step, the good-habit step and the
 * bad-habit step, then the seed animation that leads to Home. Each test starts from a fresh
 * install and advances with click, which settles the main looper after every tap so the next
 * fragment is in place. State gathered along the way lives on the activity: originalAspiration
 * after the plan step, and items after the good-habit step. The final button writes the aspiration
 * and the chosen behaviours to LitePal. Custom habits go through GuideCreateBehaviorActivity, and
 * the test hands that screen's result back to the guide by hand.
 */
package com.mimeza.carptree.ui.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.behavior.BehaviorPresets
import app.schedule.PreferenceStore
import app.ui.BehaviorSelectFragment
import app.ui.GuideFragment
import app.ui.PlanSettingFragment
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.moxun.tagcloudlib.view.TagCloudView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** The first-run guide, started as the launcher starts it on a fresh install. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    /**
     * Settling after setup makes sure the first fragment is attached before the tests look it up.
     */
    private fun start(): GuideActivity {
        val guide = Robolectric.buildActivity(GuideActivity::class.java, Intent(app, GuideActivity::class.java)).setup().get()
        Screens.settle()
        return guide
    }

    /**
     * The current step is whichever fragment sits in the R.id.fragment container.
     */
    private fun GuideActivity.step() = supportFragmentManager.findFragmentById(R.id.fragment)

    private fun GuideActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        Screens.settle()
    }

    private fun GuideActivity.name() = findViewById<EditText>(R.id.aspiration_name_edit)

    /** The chip rows of [list]: text and shown check state. */
    private fun chips(list: RecyclerView) = (0 until list.childCount).map {
        // Only laid-out children are read, and each one is cast to Chip, so a row of any other
        // kind fails the test.
        val chip = list.getChildAt(it) as com.google.android.material.chip.Chip
        chip.text.toString() to chip.isChecked
    }

    /**
     * Passes the plan step with a name and no date, which leaves the guide on the good-habit step.
     */
    private fun GuideActivity.passPlan(): GuideActivity {
        name().setText("Get fit")
        click(R.id.guide_next_button)
        return this
    }

    @Test
    fun planStepRefusesAnEmptyNameTakesATagAndStoresTheAspiration() {
        val guide = start()
        assertTrue(guide.step() is PlanSettingFragment)
        // An empty name gives a toast and leaves originalAspiration null, so no plan is kept.
        guide.name().setText("")
        guide.click(R.id.guide_next_button)
        assertEquals(app.getString(R.string.guide_aspiration_name_empty), ShadowToast.getTextOfLatestToast())
        assertNull(guide.originalAspiration)

        // Uses the second tag in the cloud; tapping it copies the tag's text into the name field.
        val tag = guide.findViewById<TagCloudView>(R.id.tag_cloud).getChildAt(1) as TextView
        tag.performClick()
        assertEquals(tag.text.toString(), guide.name().text.toString())
        guide.click(R.id.guide_next_button)

        assertEquals(tag.text.toString(), guide.originalAspiration!!.name)
        // A plan without a date keeps planCompleteDate at 0.
        assertEquals(0, guide.originalAspiration!!.planCompleteDate)
        assertTrue(guide.step() is BehaviorSelectFragment)
        assertEquals(app.getString(R.string.guide_caption_good_habits), guide.binding.guideCaption.text.toString())
    }

    private fun pickDate(guide: GuideActivity, daysFromToday: Int) {
        guide.click(R.id.rb_plan_date)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The day is counted from the device's today, so -1 is yesterday and 30 is thirty days
        // ahead.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysFromToday) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
    }

    @Test
    fun aDatedPlanNeedsADateFromTodayOn() {
        val guide = start()
        guide.name().setText("Get fit")
        // Checking the radio button directly selects a dated plan without opening the picker, so
        // no date has been set yet.
        guide.findViewById<android.widget.RadioButton>(R.id.rb_plan_date).isChecked = true
        guide.click(R.id.guide_next_button)
        assertEquals(app.getString(R.string.guide_plan_date_empty), ShadowToast.getTextOfLatestToast())

        pickDate(guide, -1)
        guide.click(R.id.guide_next_button)
        // A date before today is refused with the before-start message, and no aspiration is
        // created.
        assertEquals(app.getString(R.string.plan_date_before_start_date), ShadowToast.getTextOfLatestToast())
        assertNull(guide.originalAspiration)

        pickDate(guide, 30)
        guide.click(R.id.guide_next_button)
        val plan = guide.originalAspiration!!
        // Thirty days is 30 × 86400 = 2,592,000 seconds apart, and the comparison allows an hour
        // either way.
        assertEquals(30 * 86400.0, (plan.planCompleteDate - plan.startDate).toDouble(), 3600.0)
    }

    @Test
    fun habitStepsStartCheckedToggleAndTheFinishSavesAllThenTheSeedOpensHome() {
        val guide = start().passPlan()
        // The expected good habits are the presets with a positive score, kept in preset order.
        val positive = BehaviorPresets.allBehaviors.filter { it.score > 0 }.map { it.content }
        val good = guide.findViewById<RecyclerView>(R.id.daily_recycler_view)
        // Every good preset starts out checked.
        assertEquals(positive.map { it to true }, chips(good))
        good.getChildAt(0).performClick()
        Screens.settle()
        // One tap unchecks the first chip and leaves all the others checked.
        assertEquals(listOf(positive[0] to false) + positive.drop(1).map { it to true }, chips(good))
        guide.click(R.id.guide_next_button)
        // items holds only the checked habits, so the unchecked first one is dropped.
        assertEquals(positive.drop(1), guide.items.map { it.content })
        assertTrue(guide.step() is GuideFragment)
        assertEquals(app.getString(R.string.guide_caption_bad_habits), guide.binding.guideCaption.text.toString())

        val negative = BehaviorPresets.allBehaviors.filter { it.score < 0 }.map { it.content }
        val bad = guide.findViewById<RecyclerView>(R.id.guide_behaviors)
        assertEquals(negative.map { it to true }, chips(bad))
        // Child 1 is tapped once, which unchecks it, and child 2 is tapped twice, which checks it
        // again; only index 1 drops out.
        bad.getChildAt(1).performClick()
        bad.getChildAt(2).performClick()
        bad.getChildAt(2).performClick()
        Screens.settle()
        // Filtering to the checked chips gives the set that will be saved.
        assertEquals(negative.filterIndexed { i, _ -> i != 1 }.map { it to true }, chips(bad).filter { it.second })

        guide.click(R.id.guide_go_next)
        assertEquals("Get fit", LitePal.findAll(OriginalAspiration::class.java).single().name)
        // Both sides are sorted because the order in which behaviours are stored is not asserted.
        assertEquals(
            (positive.drop(1) + negative.filterIndexed { i, _ -> i != 1 }).sorted(),
            LitePal.findAll(Behavior::class.java).map { it.content }.sorted(),
        )
        assertEquals(View.VISIBLE, guide.binding.lottieViewSeed.visibility)
        // Nothing is started while the seed animation is still playing.
        assertNull(shadowOf(guide).nextStartedActivity)

        // The seed animation plays to its end (Robolectric leaves the view's Lottie drawable marked
        // hidden, so Lottie would hold the play request until it is shown).
        guide.binding.lottieViewSeed.drawable.setVisible(true, false)
        // Three seconds of main-looper time let the animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, guide.binding.lottieViewSeed.visibility)
        assertTrue(PreferenceStore.getBoolean("INTRODUCED"))
        assertEquals(HomeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }

    /** Runs the custom-habit screen the step opened and hands its result back to the guide. */
    private fun createHabit(guide: GuideActivity, content: String) {
        // This is the request the guide's current step has just started.
        val request = shadowOf(guide).nextStartedActivityForResult
        val create = Robolectric.buildActivity(GuideCreateBehaviorActivity::class.java, request.intent).setup().get()
        create.contentEditText.setText(content)
        create.findViewById<View>(R.id.finish).performClick()
        // The result code and intent are handed back to the guide the way the system would deliver
        // them.
        shadowOf(guide).receiveResult(request.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        Screens.settle()
    }

    @Test
    fun customHabitsOfBothStepsAreAddedChecked() {
        val guide = start().passPlan()
        guide.click(R.id.tv_create_behavior)
        // The default here is false, so a missing extra would fail the check that the good step
        // asks for a positive habit.
        assertTrue(shadowOf(guide).peekNextStartedActivityForResult().intent.getBooleanExtra("KEY_IS_POSITIVE", false))
        createHabit(guide, "Stretch")
        val good = (guide.step() as BehaviorSelectFragment).adapter
        // The new habit is appended at the end of the list, already checked.
        assertEquals("Stretch" to true, good.data.last().let { it.content to good.checkedBehaviors.contains(it) })
        assertTrue(good.data.last().isDaily)

        guide.click(R.id.guide_next_button)
        // The checked custom habit carries over into items when the step advances.
        assertEquals("Stretch", guide.items.last().content)
        guide.click(R.id.create_behavior)
        // The default here is true, so a missing extra would fail the check that the bad step asks
        // for a negative habit.
        assertFalse(shadowOf(guide).peekNextStartedActivityForResult().intent.getBooleanExtra("KEY_IS_POSITIVE", true))
        createHabit(guide, "Snooze")
        val bad = (guide.step() as GuideFragment).adapter
        // A bad habit saved without moving the wheel comes back with score -1, and it is not
        // daily.
        assertEquals("Snooze" to -1, bad.data.last().let { it.content to it.score })
        assertTrue(bad.checkedBehaviors.contains(bad.data.last()))
        assertFalse(bad.data.last().isDaily)
    }

    @Test
    fun skipMarksTheGuideDoneAndOpensHome() {
        val guide = start()
        guide.click(R.id.guide_skip)
        assertTrue(PreferenceStore.getBoolean("INTRODUCED"))
        assertEquals(HomeActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }
}
