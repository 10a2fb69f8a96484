/*
 * Drives each row of the About screen and checks what it starts: two links, a dialog, a share
 * chooser, the store page and the licences screen. It then checks the toasts shown when nothing
 * can handle a link.
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AboutAppActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    private fun start() = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()

    /**
     * Clicks the view and returns the next started intent, taking it off the queue, or null when
     * the click started nothing.
     */
    private fun AboutAppActivity.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun eachRowRunsItsOwnAction() {
        val about = start()
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertTrue(about.findViewById<TextView>(R.id.copyright).text.contains(year))

        assertEquals("https://app.example/privacy/privacy_en.html", about.tap(R.id.privacy_title)!!.dataString)
        assertEquals("https://app.example/privacy/user_agreement_en.html", about.tap(R.id.user_agreement_title)!!.dataString)
        // The disclaimer row opens a dialog rather than an activity, and the dialog's message must
        // be the disclaimer string.
        assertEquals(null, about.tap(R.id.disclaimer))
        val disclaimer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.disclaimer_text), disclaimer.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Feedback goes through a chooser that wraps a SEND intent.
        val chooser = about.tap(R.id.feedback)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals("market://details?id=com.mimeza.carptree", about.tap(R.id.rate)!!.dataString)
        val licences = about.tap(R.id.oss_licenses)!!
        assertEquals(OssLicensesMenuActivity::class.java.name, licences.component!!.className)
    }

    @Test
    fun withoutABrowserOrAStoreTheLinksSaySo() {
        val about = start()
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent, as on a device without a browser or a store.
        shadowOf(app).checkActivities(true)

        about.tap(R.id.privacy_title)
        Screens.settle()
        // A policy link and the store link fail with different toasts; settle lets each toast post
        // before it is read.
        assertEquals(app.getString(R.string.default_fail_toast), ShadowToast.getTextOfLatestToast())
        about.tap(R.id.rate)
        Screens.settle()
        assertEquals(app.getString(R.string.unsupported_feature), ShadowToast.getTextOfLatestToast())
    }
}
