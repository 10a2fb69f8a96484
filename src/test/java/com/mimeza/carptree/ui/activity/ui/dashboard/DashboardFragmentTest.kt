/*
 * Opens HomeActivity on a fresh install, switches to the Mine tab and clicks every Mine row in
 * turn. After each click it reads the activity that click started from Robolectric's shadow of the
 * Home activity. The started class names must match the expected list in order. A hidden row must
 * stay off screen, and three new-feature flags in PreferenceStore must read as viewed once the
 * rows have been clicked. Screens.settle runs after each navigation step so that queued work
 * finishes before views are looked up.
 */
package com.mimeza.carptree.ui.activity.ui.dashboard

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.schedule.PreferenceStore
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.mimeza.carptree.ui.activity.BehaviorLibraryActivity
import com.mimeza.carptree.ui.activity.DiaryListActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.FeedBackActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.IntroductionActivity
import com.mimeza.carptree.ui.activity.OpenVipActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {
    /**
     * The application context as App, used to build the launch Intent.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Every test starts from freshly installed state, so flags and data from another test cannot
     * carry over.
     */
    @Before
    fun setUp() = Screens.freshInstall()

    @Test
    fun eachMineRowOpensItsScreenAndClearsItsNewBadge() {
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        // The Mine rows can only be found on the activity after this tab switch and the settle
        // that follows it.
        home.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()
        val rows = listOf(
            R.id.mine_row_vip to OpenVipActivity::class.java,
            R.id.mine_row_introduction to IntroductionActivity::class.java,
            R.id.mine_row_library to BehaviorLibraryActivity::class.java,
            R.id.mine_row_history to BehaviorHistoryActivity::class.java,
            R.id.mine_row_diary to DiaryListActivity::class.java,
            R.id.mine_row_manage_behavior to EditBehaviorActivity::class.java,
            R.id.mine_row_feedback to FeedBackActivity::class.java,
            R.id.mine_row_aspiration to OriginalAspirationListActivity::class.java,
            R.id.mine_row_about to AboutAppActivity::class.java,
            R.id.mine_row_ui_setting to UiSettingActivity::class.java,
            R.id.mine_row_backup to BackupAndRestoreActivity::class.java,
        )

        // nextStartedActivity removes the intent it returns, so each step sees only what its own
        // row started; the !! fails the test if a row started nothing.
        val opened = rows.map { (row, _) ->
            home.findViewById<View>(row).performClick()
            shadowOf(home).nextStartedActivity.component!!.className
        }

        // Comparing whole lists checks two things at once: each row opens its own screen, and no
        // row opens another row's screen.
        assertEquals(rows.map { it.second.name }, opened)
        assertFalse(home.findViewById<View>(R.id.mine_row_hidden).isShown)
        // The key is passed as the assertion message, so a failure names the flag that was still
        // unset.
        for (key in listOf("MANAGE_BEHAVIOR_V25", "ORIGINAL_ASPIRATION_V21", "SETTING_V29")) {
            assertTrue(key, PreferenceStore.getBoolean("NEW_FEATURE_MINE_${key}_VIEWED"))
        }
    }
}
