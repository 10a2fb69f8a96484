/*
 * Covers what HomeActivity does on start: tab navigation and the Mine badge, the storage-folder
 * dialog on a first start, the what's-new dialog and storage hint on later starts, and the
 * permission path below Android 10. Each test resets to a fresh install. laterStart marks the
 * folder request as done, so Home behaves as on a later start. start builds Home with a plain
 * intent and settles. Calling start a second time builds a new Home over the same PreferenceStore,
 * which shows whether a flag written by the first instance suppresses a badge or dialog.
 */
package com.mimeza.carptree.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.background.BackgroundScheduler
import app.billing.AppInitTime
import app.schedule.PreferenceStore
import app.ui.callbacks.DialogClickHandler
import app.ui.dialog.FolderSelectDialog
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import io.reactivex.rxjava3.core.Single
import settings.FeatureNotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    /** Opens Home as LauncherRxConsumer does: a plain intent. */
    private fun start(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
            .also { Screens.settle() }

    /**
     * With STORAGE_FOLDER_PERMISSION_REQUESTED set, Home skips the folder dialog on start.
     */
    private fun laterStart() = PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)

    /**
     * Throws if navigation has not been set up or has no current destination.
     */
    private fun HomeActivity.destination() = navController!!.currentDestination!!.id

    @Test
    fun tabsSwitchAndTheMineBadgeShowsUntilMineIsVisited() {
        laterStart()
        val home = start().get()
        val nav = home.binding.bottomNavigation
        assertEquals(R.id.navigation_home, home.destination())
        // A fresh install shows a badge on the Mine tab.
        assertNotNull(nav.getBadge(R.id.navigation_mine))

        for (tab in listOf(R.id.navigation_daily, R.id.navigation_statics)) {
            home.findViewById<View>(tab).performClick()
            Screens.settle()
            assertEquals(tab, home.destination())
        }
        // Visiting the other tabs leaves the Mine badge in place.
        assertNotNull(nav.getBadge(R.id.navigation_mine))
        home.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()

        assertEquals(R.id.navigation_mine, home.destination())
        assertNull(nav.getBadge(R.id.navigation_mine))
        // Visiting Mine clears the badge and stores the viewed flag, so the new Home built below
        // starts without a badge.
        assertTrue(PreferenceStore.getBoolean("NEW_FEATURE_MINE_V29_VIEWED"))
        home.findViewById<View>(R.id.navigation_home).performClick()
        Screens.settle()
        assertEquals(R.id.navigation_home, home.destination())
        assertNull(start().get().binding.bottomNavigation.getBadge(R.id.navigation_mine))
    }

    /** Answers the tree picker with the storage folder "Carp" and confirms it in the dialog. */
    private fun pickFolder(home: HomeActivity): Uri {
        val dialog = ShadowDialog.getLatestDialog() as FolderSelectDialog
        dialog.btnSelect.performClick()
        val picker = shadowOf(home).nextStartedActivityForResult.intent
        // The select button launches the system's document-tree picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        val tree = Screens.storageFolder("Carp")
        // Answering RESULT_OK with the tree URI as data makes the dialog show the selected
        // folder's name.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals(View.VISIBLE, dialog.layoutSelected.visibility)
        assertEquals(app.getString(R.string.selected_folder, "Carp"), dialog.tvSelectedFolder.text.toString())
        dialog.btnConfirm.performClick()
        // The backup listing runs on the background scheduler (one thread, in order).
        Single.just(0).observeOn(BackgroundScheduler.SCHEDULER).blockingGet()
        Screens.settle()
        // After the confirm, the background listing and settle have finished, and the dialog is
        // closed.
        assertFalse(dialog.isShowing)
        return tree
    }

    @Test
    fun firstStartAsksForAFolderThroughTheSystemPickerAndStoresIt() {
        val home = start().get()
        // A backup of this install is no reason to offer a restore.
        val own = AppInitTime.getAppInitTime() + "_autobackup1700000000000.carpbackup"
        // The backup sits under Carp/mimezaDatabase and uses this install's init time as its name
        // prefix; its content does not matter.
        File(Environment.getExternalStorageDirectory(), "Carp/mimezaDatabase").apply { mkdirs() }.resolve(own).writeText("x")
        val tree = pickFolder(home)

        // The tree URI, as a string, is the value stored under FILE_SAVE_PATH.
        assertEquals(tree.toString(), PreferenceStore.getString("FILE_SAVE_PATH"))
        assertTrue(PreferenceStore.getBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED"))
        // The latest dialog is still the FolderSelectDialog, so no further dialog was opened after
        // the folder was chosen.
        assertTrue(ShadowDialog.getLatestDialog() is FolderSelectDialog)
    }

    @Test
    fun cancellingThePickerOrClosingTheDialogSaysNoBackupIsThere() {
        val home = start().get()
        val dialog = ShadowDialog.getLatestDialog() as FolderSelectDialog
        dialog.btnSelect.performClick()
        // Cancelling the picker delivers RESULT_CANCELED with no data.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        Screens.settle()
        assertEquals(app.getString(R.string.toast_backup_not_present), ShadowToast.getTextOfLatestToast())

        dialog.imgViewClose.performClick()
        assertFalse(dialog.isShowing)
        // No path is stored when the picker is cancelled and the dialog is closed.
        assertNull(PreferenceStore.getString("FILE_SAVE_PATH"))
    }

    @Test
    fun laterStartShowsWhatsNewOnceAndTheLocalStorageHint() {
        laterStart()
        val home = start().get()

        val notes = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(notes.isShowing)
        val text = notes.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        // The message must be a numbered list of exactly five lines; the text itself is passed as
        // the failure message.
        assertTrue(text, text.startsWith("1. ") && text.lines().size == 5)
        // The stored version is what keeps the dialog from showing again on the next start, as the
        // lines below check.
        assertEquals(44, PreferenceStore.prefs.getInt("LAST_SHOW_NEW_FEATURE_INFO_APP_VERSION", 0))
        assertTrue(PreferenceStore.getBoolean("LOCAL_STORAGE_HINT_VIEWED"))
        assertTrue(Screens.describe(home).contains(app.getString(R.string.local_storage_hint)))

        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A second Home built after the confirm shows neither the notes nor the storage hint.
        val again = start().get()
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
        assertFalse(Screens.describe(again).contains(app.getString(R.string.local_storage_hint)))
    }

    @Test
    fun whatsNewListsOnlyTheNotesAfterTheLastShownVersion() {
        laterStart()
        // With 42 stored, only the notes for 43 and 44 are expected, numbered from 1 across both;
        // for example, if 43 had two notes, the first note of 44 would read "3. ".
        PreferenceStore.editor.putInt("LAST_SHOW_NEW_FEATURE_INFO_APP_VERSION", 42).commit()
        start()
        val notes = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!
        val expected = (FeatureNotes.NOTES_BY_VERSION.getValue(43) + FeatureNotes.NOTES_BY_VERSION.getValue(44))
        assertEquals(expected.mapIndexed { i, note -> "${i + 1}. $note" }, notes.text.lines())
    }

    @Test
    fun belowAndroid10NextRecordsTheAskAndChecksBackupsOnceGranted() {
        laterStart()
        val home = start().get()
        // Both storage permissions are granted in advance, so the request succeeds at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The handler is called with the positive button, as the prompt's Next button would call
        // it.
        DialogClickHandler(home, 1).onClick(null, DialogInterface.BUTTON_POSITIVE)
        Screens.settle()

        assertTrue(PreferenceStore.getBoolean("BACKUP_PERMISSION_REQUESTED_BELOW_ANDROID9"))
        // Both the asked flag and the restore-checked flag are set after the grant.
        assertTrue(PreferenceStore.getBoolean("BACKUP_RESTORE_CHECKED_BELOW_ANDROID9"))
    }
}
