/*
 * Walks the app's first start through the launcher: the consent dialog, its two links and its
 * cancel button, and the later splash that skips the dialog. Each test checks the saved consent
 * flag and the next started activity. Where one follows, the test builds that activity and prints
 * the screen it shows.
 */
package com.mimeza.carptree

import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.schedule.PreferenceStore
import app.wechat.WeChatHolder
import com.android.providers.calendar.CalendarProvider
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as its launcher icon does, goes on as a person would and prints each screen it
 * reaches (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        Screens.freshInstall()
        // the device's calendar, where behaviour reminders go
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    private fun launch(): LauncherActivity {
        // The package's launch intent carries the main action and launcher category, so the
        // launcher gets the same intent a tap on its icon gives.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
    }

    /**
     * On a first start the latest dialog is the consent prompt. The cast fails if a dialog of
     * another type is showing.
     */
    private fun consent() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun firstStartAgreesStartsTheSdksAndEntersTheGuide() {
        val launcher = launch()
        println(Screens.describe(launcher))

        // Agreeing stores the flag, starts the SDKs and hands over to the guide; settle lets the
        // queued work run.
        consent().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()

        assertTrue(PreferenceStore.getBoolean("PRIVACY_POLICY_AGREED"))
        // WeChatHolder holding the application context shows that its SDK was initialised with it.
        assertEquals(app, WeChatHolder.context)
        val next: Intent = shadowOf(launcher).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, next.component!!.className)
        // Handing over to the guide also finishes the launcher.
        assertTrue(launcher.isFinishing)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        Screens.settle()
        println(Screens.describe(guide))
    }

    @Test
    fun consentLinksOpenThePolicyAndTheAgreementAndCancelLeaves() {
        val launcher = launch()
        val message = consent().findViewById<TextView>(android.R.id.message)!!.text as Spanned
        // Spans are sorted by where they start, so the expected pairs follow the order of the
        // links in the message.
        val links = message.getSpans(0, message.length, ClickableSpan::class.java)
            .sortedBy { message.getSpanStart(it) }
        // Each click's started intent is read at once, pairing the link's text with the address it
        // opened.
        val opened = links.map { link ->
            val name = message.subSequence(message.getSpanStart(link), message.getSpanEnd(link)).toString()
            link.onClick(launcher.window.decorView)
            name to shadowOf(launcher).nextStartedActivity.data.toString()
        }
        assertEquals(
            listOf(
                app.getString(R.string.privacy_policy_text) to "https://app-docs.example/privacy/privacy_en.html",
                app.getString(R.string.application_auth_protocol) to "https://app-docs.example/privacy/user_agreement_en.html",
            ),
            opened,
        )

        // The link loop already took every started intent, so a null after cancelling means cancel
        // started nothing of its own.
        consent().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.settle()
        assertTrue(launcher.isFinishing)
        assertFalse(PreferenceStore.getBoolean("PRIVACY_POLICY_AGREED"))
        assertNull(shadowOf(launcher).nextStartedActivity)
    }

    @Test
    fun onceAgreedTheSplashEntersHomeAfterASecondWhenBehavioursExist() {
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        // A stored behaviour sends the splash to Home, and the preset flag means no consent dialog
        // appears.
        Behavior().apply { content = "Read"; score = 1 }.save()
        val launcher = launch()
        assertNull(ShadowDialog.getLatestDialog())

        // The wait outlasts the splash's one-second delay in real time before settle runs what it
        // posted.
        Thread.sleep(1200)
        Screens.settle()

        val next: Intent = shadowOf(launcher).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        Screens.settle()
        println(Screens.describe(home))
    }
}
