/*
 * Exercises the main menu: the drawer's nickname, the seeding of common behaviours, the score text
 * and tree scale taken from stored records, where each menu button leads, and the nickname change
 * and log-out. user saves a local User with a non-empty token, and record adds a day's record
 * worth a given score. opens clicks a view and returns the class name of the activity it started,
 * or null.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import app.user.AppUser
import cn.leancloud.AVUser
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.business.db.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The old main menu, started by its explicit intent. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = Screens.freshInstall()

    /**
     * The default nickname "Ann" is the one the first test expects; the token "t" only needs to be
     * non-empty.
     */
    private fun user(name: String, nick: String = "Ann") =
        User().apply { userName = name; nickName = nick; token = "t" }.also { it.save() }

    /** A day's record whose one check-in is worth [score]. */
    private fun record(score: Int) = Record().also { record ->
        record.save()
        RecordBehavior().apply { recordId = record.id; this.score = score; count = 1 }.save()
        // setupBehaviors runs only after the linked row exists, and the record is saved again
        // afterwards so it keeps what that call set.
        record.setupBehaviors()
        record.save()
    }

    private fun Activity.view(id: Int): View = findViewById(id)

    private fun MainActivity.opens(id: Int): String? {
        view(id).performClick()
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun showsTheNicknameSeedsCommonBehavioursRowsActAndTheScoreGrowsTheTree() {
        user("ann")
        record(250)
        // Not made visible: unlaid, the drawer opens at once instead of sliding.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val main = controller.get()
        // Common behaviours are seeded in the background, so the test waits until at least one
        // Behavior row exists.
        Screens.waitFor { LitePal.count(Behavior::class.java) > 0 }
        assertEquals("Ann", main.nicknameView().text.toString())
        assertTrue(LitePal.findAll(Behavior::class.java).any { it.content == "Stay up late" && it.score == -2 })
        assertEquals("成长值:250", (main.view(R.id.tv_score) as TextView).text.toString())
        // With one record worth 250, the tree is drawn at scale 1.25 and the fish view stays
        // hidden.
        assertEquals(1.25f, main.treeScale)
        assertEquals(View.GONE, main.view(R.id.fish_drawable_view).visibility)

        // A second record adds 100, for 350 in all. Pausing and resuming makes the screen read the
        // records again, so the scale becomes 1.35 and the fish view turns visible.
        record(100)
        controller.pause().resume()
        Screens.waitFor { main.treeScale != 1.25f }
        assertEquals(1.35f, main.treeScale)
        assertEquals(View.VISIBLE, main.view(R.id.fish_drawable_view).visibility)

        // opens reads the queue right after each click, so one button's intent can't be taken for
        // another's.
        assertEquals(BehaviorHistoryActivity::class.java.name, main.opens(R.id.behaviorHistoryMenuButton))
        assertEquals(EditBehaviorActivity::class.java.name, main.opens(R.id.setBehaviorMenuButton))
        assertEquals(FeedBackActivity::class.java.name, main.opens(R.id.feedBackMenuButton))
        assertEquals(LoginActivity::class.java.name, main.opens(R.id.loginMenuButton))
        assertEquals(AboutAppActivity::class.java.name, main.opens(R.id.aboutAppMenuButton))
        // Tapping the head portrait opens the left drawer.
        main.view(R.id.headPortraitImageView).performClick()
        assertTrue((main.view(R.id.drawerLayout) as DrawerLayout).isDrawerOpen(Gravity.LEFT))
    }

    @Test
    fun theDrawerChangesTheNicknameHereAndOnTheServiceAndLogsOut() {
        // The service account is made first so the new nickname can be read back by logging in as
        // that user.
        AppUser().apply { setUsername("nick1"); setPassword("pw"); setEmail("nick1@example.com") }
            .signUpInBackground().blockingFirst()
        // An empty nickname checks that the row still gets a width and stays tappable.
        user("nick1", "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        assertTrue(main.nicknameView().width > 0) // a user with no nickname still has a row to tap

        main.nicknameView().performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's custom area holds the EditText as its first child.
        dialog.findViewById<View>(androidx.appcompat.R.id.custom)!!.let { (it as ViewGroup).getChildAt(0) as EditText }.setText("Bob")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The rename finishes asynchronously, so the test waits on the stored row rather than on
        // the view.
        Screens.waitFor { LitePal.findLast(User::class.java)!!.nickName == "Bob" }
        assertEquals("Bob", main.nicknameView().text.toString())
        assertEquals("Bob", AVUser.logIn("nick1", "pw").blockingFirst().get("nickName"))

        main.view(R.id.logoutMenuButton).performClick()
        // Logging out empties the stored token instead of deleting the user row, and swaps the
        // logged-in layout for the logged-out one.
        assertEquals("", LitePal.findLast(User::class.java)!!.token)
        assertEquals(View.GONE, main.view(R.id.loggedUserLayout).visibility)
        assertEquals(View.VISIBLE, main.view(R.id.loggedOutUserLayout).visibility)
    }
}
