/*
 * Tests the account page and the delete-account page against a local MockWebServer that plays the
 * app's server. The companion starts the server once for the class and points the api.base.url
 * property at it. Before each test, setUp gives the app a fresh install, a logged-in user with
 * token "tok", and set VIP preferences. The helpers confirm an account-page row's dialog, open the
 * delete page, type the code it shows, and return the Authorization header of the request that
 * follows. The tests check that the local user and the VIP keys are gone, and that a later login
 * or registration sends its own token.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.schedule.PreferenceStore
import app.user.AppUser
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.business.network.okhttp.HttpNetwork
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The account page and the delete-account page, started by their explicit intents. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountActivityTest {
    companion object {
        /**
         * setUp sets all three of these keys, and both deleting and logging out must remove every
         * one of them.
         */
        private val vipKeys = listOf("USER_IS_FOREVER_VIP", "USER_IS_TEMP_VIP", "USER_VIP_TYPE")

        /**
         * Stand-in for the app's own server on 127.0.0.1: it deletes the account of the
         * Authorization token, in the server's envelope {code, msg, result}; without a token the
         * caller is not logged in (code 1000).
         */
        val server = MockWebServer().apply {
            // Any request other than a POST to /user/deleteAccount gets a 404. A missing or empty
            // Authorization header gets code 1000 in the envelope. Any other token succeeds with
            // result true.
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = when {
                    request.method != "POST" || request.path != "/user/deleteAccount" -> MockResponse().setResponseCode(404)
                    request.getHeader("Authorization").isNullOrEmpty() ->
                        MockResponse().setBody("""{"code":1000,"msg":"not logged in","result":null}""")
                    else -> MockResponse().setBody("""{"code":200,"msg":"ok","result":true}""")
                }
            }
        }

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free loopback port. The server's root URL then becomes
            // the api.base.url property, so the app's requests reach this dispatcher.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            System.setProperty("api.base.url", server.url("/").toString())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }

    @Before
    fun setUp() {
        Screens.freshInstall()
        // The user's token is what confirm expects in the Authorization header of the first
        // deletion.
        User().apply { userName = "ann"; token = "tok" }.save()
        HttpNetwork.updateAccessToken() // as the app's start reads it: the client outlives a test here
        // commit writes the keys synchronously, so they are in place before any activity reads
        // them.
        PreferenceStore.editor.putBoolean(vipKeys[0], true).putBoolean(vipKeys[1], true).putString(vipKeys[2], "x").commit()
    }

    /**
     * Each of these rows asks first, and only the positive button of the newest alert goes on.
     */
    private fun confirmRow(account: AccountActivity, row: Int) {
        account.findViewById<View>(row).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Confirming the vip_title row starts the delete page. That intent is built directly, without
     * the parcel step BehaviorSteps.open uses.
     */
    private fun deletePage(account: AccountActivity): DeleteAccountActivity {
        confirmRow(account, R.id.vip_title)
        return Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
    }

    /**
     * The code is the first run of four digits in the message. The !! fails if the message holds
     * none.
     */
    private fun DeleteAccountActivity.code() = Regex("\\d{4}").find(findViewById<TextView>(R.id.tv_message).text)!!.value

    /** Types the shown code and confirms; returns the token that the server got. */
    private fun confirm(delete: DeleteAccountActivity): String? {
        // After confirming, the page must finish before the request is taken. takeRequest waits up
        // to 10 seconds and gives null if nothing arrived.
        delete.findViewById<EditText>(R.id.et_verify_code).setText(delete.code())
        delete.findViewById<View>(R.id.btn_confirm).performClick()
        Screens.waitFor { delete.isFinishing }
        return server.takeRequest(10, TimeUnit.SECONDS)?.getHeader("Authorization")
    }

    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    @Test
    fun theShownCodeMustBeTypedThenTheServerDeletesTheAccountAndItsLocalState() {
        // The controller is kept, not just its activity, so the page can be paused and resumed
        // once the account is gone.
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup()
        assertFalse(account.get().isFinishing)
        val delete = deletePage(account.get())
        // This count proves that a mismatched code sends nothing to the server.
        val requests = server.requestCount

        // The typed code always differs from the shown one: a shown 1234 gets 4321, and any other
        // code gets 1234.
        delete.type(R.id.et_verify_code to if (delete.code() == "1234") "4321" else "1234")
        delete.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(delete.getString(R.string.delete_account_code_mismatch), ShadowToast.getTextOfLatestToast())
        assertEquals(requests, server.requestCount)

        assertEquals("tok", confirm(delete))
        assertEquals(delete.getString(R.string.account_delete_success), ShadowToast.getTextOfLatestToast())
        assertEquals(0, LitePal.count(User::class.java))
        assertTrue(vipKeys.none { PreferenceStore.preferences.contains(it) })
        // A pause and resume makes the account page check its user again, and with none left it
        // finishes.
        account.pause().resume()
        assertTrue(account.get().isFinishing)

        // A second account, registered in the same run, is deleted with its own token.
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.input_phone to "dora@example.com", R.id.input_password to "dora", R.id.input_code to "pw")
        register.findViewById<View>(R.id.vbtn_register_submit).performClick()
        Screens.settle()
        // findLast returns the user row saved last, which is the one the registration just
        // created, and its token must be the one the server receives.
        val token = LitePal.findLast(User::class.java)!!.token
        assertEquals(token, confirm(deletePage(Robolectric.buildActivity(AccountActivity::class.java).setup().get())))
    }

    @Test
    fun loggingOutOnTheAccountPageDropsTheUserAndTheVipState() {
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // The vip_layout_header row, once confirmed, logs out without any server request.
        confirmRow(account, R.id.vip_layout_header)
        Screens.settle()
        assertEquals(0, LitePal.count(User::class.java))
        assertTrue(vipKeys.none { PreferenceStore.preferences.contains(it) })
        assertTrue(account.isFinishing)

        // Logged in again, the account's own token goes with the next request.
        AppUser().apply { setUsername("dan"); setPassword("secret"); setEmail("dan@example.com") }.signUpInBackground().blockingFirst()
        // signUpInBackground is an RxJava stream, and blockingFirst waits for it. So the account
        // exists before the login screen is used.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.etEmail to "dan@example.com", R.id.etPassword to "secret")
        login.findViewById<View>(R.id.btnLogin).performClick()
        val token = LitePal.findLast(User::class.java)!!.token
        assertEquals(token, confirm(deletePage(Robolectric.buildActivity(AccountActivity::class.java).setup().get())))
    }
}
