/*
 * Checks the introduction banner on a fresh install and again once INTRODUCED is set. On the first
 * run the banner shows five pages and the app introduction text, and the introduced button closes
 * the screen. With the flag set, the same button carries the back label, and the skip view also
 * closes the screen.
 */
package com.mimeza.carptree.ui.activity

import android.widget.Button
import cn.bingoogolapple.bgabanner.BGABanner
import app.schedule.PreferenceStore
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntroductionActivityTest {
    @Before
    fun setUp() = Screens.freshInstall()

    /**
     * Builds the screen with its default intent and runs it through to resumed.
     */
    private fun start() = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()

    @Test
    fun bannerShowsTheFiveGuidesAndEnterOrSkipClosesIt() {
        val intro = start()
        assertEquals(5, intro.findViewById<BGABanner>(R.id.banner).itemCount)
        assertTrue(Screens.describe(intro).contains(intro.getString(R.string.app_introduce)))
        intro.findViewById<Button>(R.id.introduced).performClick()
        assertTrue(intro.isFinishing)

        // The flag is stored before the second screen is built, and that screen then shows the
        // back label on its button.
        PreferenceStore.putBoolean("INTRODUCED", true)
        val again = start()
        assertEquals(again.getString(R.string.intro_back), again.findViewById<Button>(R.id.introduced).text.toString())
        again.findViewById<android.view.View>(R.id.skip).performClick()
        assertTrue(again.isFinishing)
    }
}
