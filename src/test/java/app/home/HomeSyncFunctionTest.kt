/*
 * Checks the Home tab's pull of behaviours from the LeanCloud store. setUp seeds the store with
 * behaviours of two owners and pre-answers the start-up prompts. home starts the activity and
 * waits for the local table to fill. The test then compares the local table and the positive list
 * with the signed-in user's one behaviour.
 */
package app.home

import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.schedule.PreferenceStore
import cn.leancloud.AVObject
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Home tab's sync when no behaviour is stored. */
@RunWith(RobolectricTestRunner::class)
class HomeSyncFunctionTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        Screens.freshInstall()
        // Marking the consent and folder question as already answered keeps their dialogs from
        // covering Home; the tree bubble is switched off the same way.
        listOf("PRIVACY_POLICY_AGREED", "STORAGE_FOLDER_PERMISSION_REQUESTED").forEach { PreferenceStore.putBoolean(it, true) }
        PreferenceStore.putBoolean("SHOW_TREE_BUBBLE", false)
        for ((owner, content) in listOf("sam" to "Walk", "other" to "Swim")) {
            AVObject("Behavior").apply { put("userName", owner); put("content", content); put("score", 2) }
                .saveInBackground().blockingFirst()
        }
    }

    private fun home(): HomeFragment {
        val activity = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        // The pull runs off the main thread, so the fragment is read only after at least one
        // behaviour has landed locally. If none ever does, waitFor gives up and the assertions
        // fail.
        Screens.waitFor { LitePal.count(Behavior::class.java) > 0 }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    @Test
    fun pullsOnlyTheSignedInUsersBehavioursAndListsThem() {
        // The user must be stored before Home starts, because the pull happens during start-up.
        // Its name matches only one of the two seeded owners.
        User().apply { userName = "sam"; token = "t" }.save()
        val f = home()
        assertEquals(listOf("Walk"), LitePal.findAll(Behavior::class.java).map { it.content })
        assertEquals(listOf("Walk"), f.positiveAdapter.data.map { it.content })
        // No toast means the sync reported no error.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
