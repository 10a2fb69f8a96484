/*
 * Drives the log-in and register screens under Robolectric against real sign-up and log-in calls
 * on the service, and checks the local LitePal User table, the toasts shown and which activity
 * starts next. Each test starts from Screens.freshInstall, so the table is empty until the test
 * seeds it. type fills an EditText by id. nextScreen takes the next started activity off
 * Robolectric's queue and returns its class name, so each started intent can be read only once.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.user.AppUser
import cn.leancloud.AVUser
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.User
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The old log-in and register screens, started by their explicit intents. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() = Screens.freshInstall()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.nextScreen() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun logsInByEmailReplacingTheStoredUserAndAWrongPasswordSaysSo() {
        // The account is created on the service first so the later correct-password log-in
        // succeeds; blockingFirst waits for the sign-up to finish.
        AppUser().apply { setUsername("lee"); setPassword("secret"); setEmail("lee@example.com") }
            .signUpInBackground().blockingFirst()
        // A stale local user. After the log-in the table must hold exactly one row, which shows
        // the old row was replaced rather than joined.
        User().apply { userName = "old"; token = "old" }.save()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        login.type(R.id.etEmail, "lee@example.com")
        login.type(R.id.etPassword, "wrong")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Lets the failed log-in callback run so its toast exists before it is read.
        Screens.settle()
        assertEquals("The username and password mismatch.", ShadowToast.getTextOfLatestToast())
        // A failed log-in keeps the screen open for another try.
        assertFalse(login.isFinishing)

        login.type(R.id.etPassword, "secret")
        login.findViewById<View>(R.id.btnLogin).performClick()
        val user = LitePal.findAll(User::class.java).single()
        assertEquals(listOf("lee", "lee@example.com"), listOf(user.userName, user.email))
        // The token must be a fresh one from the service, neither empty nor the stale value.
        assertTrue(user.token.isNotEmpty() && user.token != "old")
        assertEquals(MainActivity::class.java.name, login.nextScreen())
        assertTrue(login.isFinishing)
    }

    @Test
    fun registersFromTheLoginScreenThenTheDialogLeadsToTheMainMenu() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvRegister).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, intent.component!!.className)
        // The register screen is built from the very intent the login screen started, so any
        // extras it carries reach it.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()

        // As the later assertions show, input_phone takes the email, input_password the username
        // and input_code the password.
        register.type(R.id.input_phone, "kim@example.com")
        register.type(R.id.input_password, "kim")
        register.type(R.id.input_code, "pw")
        register.findViewById<View>(R.id.vbtn_register_submit).performClick()
        Screens.settle()
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        val user = LitePal.findAll(User::class.java).single()
        assertEquals(listOf("kim", "kim@example.com"), listOf(user.userName, user.email))
        // The success dialog is the latest one shown; its title is read through the AppCompat
        // alert title view.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(register.getString(R.string.register_success_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        assertFalse(dialog.isShowing)
        assertEquals(MainActivity::class.java.name, register.nextScreen())
        assertTrue(register.isFinishing)
        // Logging in on the service with the email and the code-field text shows the account
        // really exists there.
        assertEquals("kim", AVUser.logIn("kim@example.com", "pw").blockingFirst().username)
    }
}
