/*
 * Opens the guide's custom-habit screen directly, with the KEY_IS_POSITIVE extra, and checks what
 * it returns, what it refuses and how the emoji picker fills in the text. Each test starts from a
 * fresh install, builds the screen with Robolectric, enters text, turns the score wheel with
 * pickScore and presses finish. A valid habit comes back as result code 5, with the behaviour as
 * Gson JSON under "behavior". A score whose sign does not match the extra produces a toast, and
 * the screen stays open.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.GsonHolder
import com.contrarywind.view.WheelView
import com.google.android.material.internal.CheckableImageButton
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The guide's custom-habit screen, opened as steps 2 (good habit) and 3 (bad habit) open it. */
@RunWith(RobolectricTestRunner::class)
class GuideCreateBehaviorActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    /**
     * true asks for a good habit and false for a bad one; setup() runs the screen through to
     * resumed.
     */
    private fun open(positive: Boolean): GuideCreateBehaviorActivity {
        val intent = Intent(app, GuideCreateBehaviorActivity::class.java).putExtra("KEY_IS_POSITIVE", positive)
        return Robolectric.buildActivity(GuideCreateBehaviorActivity::class.java, intent).setup().get()
    }

    /** Turns the score wheel to [score] as a finger would. */
    private fun GuideCreateBehaviorActivity.pickScore(score: String) {
        val wheel = findViewById<WheelView>(R.id.wheelView)
        // Finds the index whose label equals score, such as "+3"; first() throws if no label
        // matches.
        val index = (0..wheel.maxValue).first { wheel.displayedValues[it] == score }
        val old = wheel.value
        // Setting value alone fires no change event, so the listener is called by hand with the
        // old and new index, as a scroll would call it.
        wheel.value = index
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, index)
    }

    @Test
    fun aGoodHabitReturnsItsTextAndWheelScoreAsResult5() {
        val create = open(true)
        assertEquals(app.getString(R.string.guide_create_good_habit), create.findViewById<TextView>(R.id.title).text.toString())
        create.contentEditText.setText("Stretch")
        create.pickScore("+3")
        create.findViewById<View>(R.id.finish).performClick()

        assertEquals(5, shadowOf(create).resultCode)
        val behavior = GsonHolder.gson.fromJson(shadowOf(create).resultIntent.getStringExtra("behavior"), Behavior::class.java)
        // The score is parsed from the wheel label, so "+3" gives 3.
        assertEquals("Stretch" to 3, behavior.content to behavior.score)
        assertTrue(create.isFinishing)
    }

    @Test
    fun aScoreOfTheWrongSignIsRefused() {
        // A good habit with -2 and a bad habit with +2 are each refused with their own toast, and
        // neither screen finishes.
        val good = open(true)
        good.pickScore("-2")
        good.findViewById<View>(R.id.finish).performClick()
        assertEquals(app.getString(R.string.positive_score_invalid), ShadowToast.getTextOfLatestToast())
        assertFalse(good.isFinishing)

        val bad = open(false)
        bad.pickScore("+2")
        bad.findViewById<View>(R.id.finish).performClick()
        assertEquals(app.getString(R.string.negative_score_invalid), ShadowToast.getTextOfLatestToast())
        assertFalse(bad.isFinishing)
    }

    @Test
    fun theEmojiIconInsertsAPickedEmoji() {
        val create = open(true)
        create.contentEditText.setText("Run ")
        // The emoji button is the text field's end icon, found through the Material library's own
        // id.
        create.findViewById<CheckableImageButton>(com.google.android.material.R.id.text_input_end_icon).performClick()
        // settle lets the picker dialog appear before it is looked up.
        Screens.settle()
        val picker = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.emojiPicker)
        val emoji = picker.getChildAt(0) as TextView
        emoji.performClick()
        assertEquals("Run " + emoji.text, create.contentEditText.text.toString())
    }
}
