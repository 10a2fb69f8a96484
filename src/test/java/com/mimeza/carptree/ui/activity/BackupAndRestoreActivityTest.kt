/*
 * Tests backing up, listing and restoring the database and diary pictures through the backup
 * screen, plus the automatic backups made on consent and when the app goes to the background. The
 * top-level helpers are shared with other test classes: useFolder presets the save folder,
 * background waits on the main looper and the backup scheduler in turn, backupScreen opens the
 * screen, and startAgain reopens the database. Files are checked directly under the Carp folder of
 * the external storage.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.background.BackgroundScheduler
import app.billing.AppInitTime
import app.schedule.PreferenceStore
import app.ui.dialog.FolderSelectDialog
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.RecordBehavior
import app.schedule.PictureFolder
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.zip.ZipFile

/** The save folder "Carp" chosen, as the folder picker leaves it. */
internal fun useFolder() = PreferenceStore.editor.putString("FILE_SAVE_PATH", Screens.storageFolder("Carp").toString()).commit()

/** Runs the main looper, waits for the backup scheduler (one thread, in order), then the looper again. */
internal fun background() {
    // Settling first lets the main thread queue its backup work; settling again afterwards runs
    // what that work posts back, such as toasts.
    Screens.settle()
    Single.just(0).observeOn(BackgroundScheduler.SCHEDULER).blockingGet()
    Screens.settle()
}

/** Home as the launcher opens it (the folder question already answered), then the Mine tab's backup row. */
internal fun backupScreen() = BehaviorSteps.mineRow<BackupAndRestoreActivity>(R.id.mine_row_backup, BehaviorSteps.home(fresh = false))

/** The next start: a new process opens the database anew. */
internal fun startAgain() = LitePal.initialize(object : ContextWrapper(ApplicationProvider.getApplicationContext()) {
    // Answering with itself makes the context LitePal receives a new object rather than the shared
    // application.
    override fun getApplicationContext() = this
})

@RunWith(RobolectricTestRunner::class)
class BackupAndRestoreActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    // Getters, so each access rebuilds the path from the current external storage directory.
    private val folder get() = File(Environment.getExternalStorageDirectory(), "Carp")
    private val backups get() = File(folder, "mimezaDatabase")

    @Before
    fun setUp() = Screens.freshInstall()


    private fun restoreList(screen: Activity): ActivityController<DataRestoreActivity> {
        screen.findViewById<View>(R.id.layout_restore).performClick()
        // The started intent builds a DataRestoreActivity through resume, and settle lets its list
        // load before rows are read.
        return Robolectric.buildActivity(DataRestoreActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
            .also { Screens.settle() }
    }

    // The row must already be laid out; the non-null assertion fails otherwise.
    private fun row(list: Activity, position: Int) =
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun pickFolder(activity: Activity) {
        val dialog = ShadowDialog.getLatestDialog() as FolderSelectDialog
        dialog.btnSelect.performClick()
        // Select must start the system tree picker for a result. Feeding back RESULT_OK with the
        // Carp tree URI answers it as a person picking that folder would.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Screens.storageFolder("Carp")))
        // Confirm saves the choice, and background waits for any backup it starts.
        dialog.btnConfirm.performClick()
        background()
    }

    @Test
    fun theMineRowOpensTheScreenWhichAsksForTheSaveFolderAndShowsIt() {
        val screen = backupScreen()
        val dialog = ShadowDialog.getLatestDialog() as FolderSelectDialog
        dialog.btnSelect.performClick()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.toast_backup_restored), ShadowToast.getTextOfLatestToast())

        pickFolder(screen)

        assertEquals(Screens.storageFolder("Carp").toString(), PreferenceStore.getString("FILE_SAVE_PATH"))
        // The path line shows the folder name, not the whole URI.
        assertEquals(app.getString(R.string.backup_restore_text_path_1, "Carp"), screen.findViewById<TextView>(R.id.tv_save_path).text.toString())
    }

    @Test
    fun backUpNowZipsTheDatabaseIntoTheSaveFolderOrSaysWhyNot() {
        Behavior().apply { content = "Read"; score = 1 }.save()
        val screen = backupScreen()
        screen.findViewById<View>(R.id.layout_backup).performClick()
        background()
        // Without a folder the backup fails. The toast starts with the failure string and goes on
        // with a reason, hence startsWith.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.backup_failure)))

        useFolder()
        screen.findViewById<View>(R.id.layout_backup).performClick()
        background()

        assertEquals(app.getString(R.string.backup_successful), ShadowToast.getTextOfLatestToast())
        val backup = backups.listFiles()!!.single()
        // A manual backup is named with the install time, an underscore, digits and .carpbackup.
        // The file is a zip that must hold a non-empty carptree.db.
        assertTrue(backup.name, backup.name.matches(Regex("${AppInitTime.getAppInitTime()}_\\d+\\.carpbackup")))
        ZipFile(backup).use { assertTrue(it.getEntry("carptree.db").size > 0) }
    }

    @Test
    fun backupsOfAnotherInstallFoundOnHomeOpenTheListWithKindDateSizeAndOwner() {
        backups.mkdirs()
        // One manual backup of this install (2048 bytes) and one automatic backup under a
        // different install time (100 bytes).
        File(backups, "${AppInitTime.getAppInitTime()}_1700000000000.carpbackup").writeBytes(ByteArray(2048))
        File(backups, "1600000000000_autobackup1700000500000.carpbackup").writeBytes(ByteArray(100))
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        // Home on a fresh install asks for the folder first. After the pick, a dialog about found
        // backups appears, and accepting it starts the backup screen.
        pickFolder(home)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        val screen = BehaviorSteps.open<BackupAndRestoreActivity>(shadowOf(home).nextStartedActivity)

        val list = restoreList(screen).get()

        val date = { t: Long -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(t)) }
        // The list runs newest first, so the other install's automatic backup sits above this
        // install's manual one. Sizes use 1024-byte units and two decimals: 100 bytes read 100.00B
        // and 2048 read 2.00KB. Only the foreign backup carries the other-user line.
        assertEquals(
            listOf(
                listOf(app.getString(R.string.auto_backup_at, date(1700000500000)), app.getString(R.string.backup_data_from_other_user), "100.00B"),
                listOf(app.getString(R.string.manual_backup_at, date(1700000000000)), "2.00KB"),
            ),
            (0..1).map { Screens.visibleTexts(row(list, it)) },
        )
        row(list, 1).performClick()
        Screens.settle()
        // Clicking a row checks only that row's box.
        assertEquals(listOf(false, true), (0..1).map { (row(list, it).findViewById<View>(R.id.checkbox) as Checkable).isChecked })
    }

    @Test
    fun theRestoreListIsFilledOnTheMainThreadOnEachResume() {
        val controller = restoreList(backupScreen())
        val threads = mutableListOf<Thread>()
        // Registered after the first load, so only the refresh that resume triggers is recorded.
        controller.get().adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { threads += Thread.currentThread() }
        })

        controller.pause().resume()
        Screens.settle()

        // Exactly one change notice is expected, on the main thread; a second notice, or one from
        // a worker thread, fails the test.
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun restoringABackupBringsItsDataBackWhenTheAppStartsAgain() {
        useFolder()
        Behavior().apply { content = "Read"; score = 1 }.save()
        val screen = backupScreen()
        screen.findViewById<View>(R.id.layout_backup).performClick()
        background()
        // The backup holds Read; replacing the table's content with Run means a restore must bring
        // Read back.
        LitePal.deleteAll(Behavior::class.java)
        Behavior().apply { content = "Run"; score = 2 }.save()

        val controller = restoreList(screen)
        val list = controller.get()
        // Row 0 is the only backup so far, the one holding Read.
        row(list, 0).performClick()
        // Away and back: the app's trip to the background adds a newer automatic backup (of "Run") above the chosen one.
        controller.pause().stop()
        App.runStartupTask()
        background()
        controller.restart().start().resume()
        Screens.settle()
        list.findViewById<View>(R.id.btn_restore).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        background()
        assertEquals(app.getString(R.string.Saved_to_JLTLEKO), ShadowToast.getTextOfLatestToast())
        val end = System.currentTimeMillis() + 30_000 // the exit follows 4 s after the toast
        // Loops until the process kill is recorded or 30 s pass, settling each round so the
        // delayed exit can run.
        do { Thread.sleep(20); Screens.settle() } while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end)

        // The restore ends by killing the process and finishing the list; startAgain then opens
        // the restored database as the next start would.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(list.isFinishing)
        startAgain()
        // Read rather than Run shows that the backup chosen before the trip to the background was
        // the one restored, even though a newer one now sits first.
        assertEquals(listOf("Read"), LitePal.findAll(Behavior::class.java).map { it.content })
    }

    @Test
    fun automaticBackupsAfterConsentAndInTheBackgroundKeepOneADayAndFiveInAll() {
        useFolder()
        Behavior().apply { content = "Read"; score = 1 }.save()
        val own = AppInitTime.getAppInitTime()
        val now = System.currentTimeMillis()
        // Six automatic backups, one for each of the last six days, plus one just before now. The
        // kept pair, a manual backup 40 days old and another install's automatic backup, must
        // survive all pruning.
        val days = (1..6).map { now - it * 86_400_000L }
        val kept = listOf("${own}_${now - 40 * 86_400_000L}.carpbackup", "1600000000000_autobackup$now.carpbackup")
        backups.mkdirs()
        (days.map { "${own}_autobackup$it.carpbackup" } + "${own}_autobackup${now - 1}.carpbackup" + kept)
            .forEach { File(backups, it).writeText("x") }
        // Lists this install's automatic backups by timestamp, newest first. A name's digits are
        // the install time followed by the timestamp, so dropping as many digits as the install
        // time has leaves the timestamp.
        val autos = { backups.list()!!.filter { it.startsWith("${own}_autobackup") }.map { it.filter(Char::isDigit).drop(own.length).toLong() }.sortedDescending() }

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        background()
        val afterConsent = autos()
        // After consent a new backup leads. The one from just before now shares its day and is
        // gone, and only the four newest daily ones remain, five in all.
        assertTrue(afterConsent[0] >= now)
        assertEquals(days.take(4), afterConsent.drop(1))

        val next = shadowOf(launcher.get()).nextStartedActivity
        // The launcher went to whichever screen its intent names; building that screen lets both
        // activities be stopped below.
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        launcher.pause().stop()
        // The short sleep gives the next automatic backup a later timestamp than the one made at
        // consent.
        Thread.sleep(5)
        screen.pause().stop()
        // With both activities stopped the app is in the background, which makes another automatic
        // backup.
        background()

        assertTrue(autos()[0] > afterConsent[0])
        // The new backup replaces the one made at consent on the same day, and the four older days
        // are untouched.
        assertEquals(afterConsent.drop(1), autos().drop(1))
        assertTrue(kept.all { File(backups, it).exists() })
    }

    @Test
    fun aMissingDiaryPictureComesBackFromItsBackupCopyWhenTheDiaryListShowsIt() {
        useFolder()
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        // The test writes only the .imgbackup copy, into mimezaPictures in the save folder, and
        // leaves the picture's own path without a file.
        val picture = File(PictureFolder.backupPath, "walk.jpg")
        val bytes = byteArrayOf(1, 2, 3, 4)
        File(folder, "mimezaPictures").apply { mkdirs() }.resolve("walk.jpg.imgbackup").writeBytes(bytes)
        // The diary HTML refers to the picture by path in an img tag, and showing that entry in
        // the diary list is what brings the copy back.
        RecordBehavior().apply { content = "Walk"; time = 20240101; diaryText = "<p>Walk</p><img src=\"${picture.path}\" />" }.save()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        Screens.settle()
        home.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()
        home.findViewById<View>(R.id.mine_row_diary).performClick()

        // The diary row's started intent builds the list, and settle lets the copy finish before
        // the bytes are compared.
        Robolectric.buildActivity(DiaryListActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        Screens.settle()

        assertTrue(bytes.contentEquals(picture.readBytes()))
    }
}
