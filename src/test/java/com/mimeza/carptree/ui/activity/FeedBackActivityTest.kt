/*
 * Sends feedback from the feedback screen to a GreenMail SMTP server started for each test, then
 * checks the delivered message, the toast and whether the screen closes. setUp starts the server
 * on a free port, registers a user, and writes the host, port, credentials and addresses into
 * MailConfig.settings before any screen opens. tearDown stops the server. The send helper fills
 * both fields and presses send. Because sending completes after the click, the tests wait with
 * Screens.until until the loading dialog hides.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.EditText
import app.mail.MailConfig
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import jakarta.mail.internet.MimeMultipart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowToast

/** Feedback by mail, sent to the SMTP stand-in: GreenMail on 127.0.0.1. */
@RunWith(FeedBackActivityTest.MailRunner::class)
class FeedBackActivityTest {
    /**
     * Robolectric leaves com.sun.* (the mail providers) outside its sandbox: jakarta.* goes with them.
     * The named class keeps this sandbox apart (sandboxes are shared by classes, not packages).
     */
    class MailRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        /**
         * Starts from Robolectric's default loader configuration, so the only change is the pair
         * of jakarta exclusions.
         */
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("jakarta.").doNotAcquireClass("jakarta.mail.Provider").build()
    }

    /**
     * Port 0 with dynamicPort lets GreenMail choose a free port, which setUp reads back through
     * smtp.smtp.port.
     */
    private val smtp = GreenMail(ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())

    @Before
    fun setUp() {
        smtp.start()
        // The login and address created here are the same ones the settings below hand to the app.
        smtp.setUser("feedback@carptree.test", "feedback", "secret")
        // The settings point the mail at the stand-in.
        MailConfig.settings.putAll(mapOf("host" to "127.0.0.1", "port" to smtp.smtp.port.toString(),
            "user" to "feedback", "password" to "secret", "from" to "feedback@carptree.test", "to" to "support@carptree.test"))
    }

    @After
    fun tearDown() = smtp.stop()

    /** Home, the Mine tab and its feedback row. */
    private fun openFeedback() = mineRow<FeedBackActivity>(R.id.mine_row_feedback)

    private fun FeedBackActivity.send(content: String, contact: String) {
        findViewById<EditText>(R.id.suggestionsEditText).setText(content)
        findViewById<EditText>(R.id.emailEditText).setText(contact)
        findViewById<View>(R.id.send).performClick()
    }

    @Test
    fun feedbackArrivesAsOneHtmlMailAndTheScreenCloses() {
        val feedback = openFeedback()

        feedback.send("The tree does not grow", "me@example.org")
        // The loading dialog is already showing right after the click, before the mail has been
        // delivered.
        assertTrue(feedback.loadingDialog!!.isShowing)
        Screens.until { !feedback.loadingDialog!!.isShowing }

        // single() also checks that exactly one message was sent.
        val mail = smtp.receivedMessages.single()
        assertEquals("Carptree-Feedback", mail.subject)
        assertEquals("support@carptree.test", mail.allRecipients.single().toString())
        val part = (mail.content as MimeMultipart).getBodyPart(0)
        assertTrue(part.contentType.startsWith("text/html"))
        assertEquals("Content: The tree does not grow \r\nContact:me@example.org", part.content) // SMTP sends CRLF
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun anEmptyContactIsRefusedAndNothingIsSent() {
        val feedback = openFeedback()

        feedback.send("The tree does not grow", "")
        // The test uses settle instead of until because an empty contact never creates a loading
        // dialog to wait on.
        Screens.settle()

        assertEquals(feedback.getString(R.string.contact_details_null), ShadowToast.getTextOfLatestToast())
        // loadingDialog stays null, which shows the contact check runs before any send starts.
        assertNull(feedback.loadingDialog)
        assertEquals(0, smtp.receivedMessages.size)
        assertFalse(feedback.isFinishing)
    }

    @Test
    fun aRefusedSendSaysSoAndKeepsTheScreen() {
        val feedback = openFeedback()
        // The server is stopped before sending, so the connection fails and the failure path runs.
        smtp.stop()

        feedback.send("The tree does not grow", "me@example.org")
        // The wait depends on the loading dialog closing on failure as well.
        Screens.until { !feedback.loadingDialog!!.isShowing }

        assertEquals(feedback.getString(R.string.feedback_send_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
    }
}
