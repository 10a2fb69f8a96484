package com.mimeza.carptree

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as its launcher icon does, agrees to the privacy policy and prints the screen it
 * reaches (the README's start command runs this class alone).
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Before
    fun setUp() = Screens.clearPreferences()

    @Test
    fun firstStartAgreesAndEntersTheGuide() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        println(Screens.describe(launcher))

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()

        val next: Intent = shadowOf(launcher).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, next.component!!.className)
        assertTrue(launcher.isFinishing)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        Screens.settle()
        println(Screens.describe(guide))
    }
}
