/*
 * Tests the application object on a fresh install: its start-up state, the database upgrade that
 * turns a record's stored JSON into check-in rows, and exitApp closing every open activity.
 */
package com.mimeza.carptree

import androidx.test.core.app.ApplicationProvider
import app.behavior.AppDatabaseListener
import app.billing.SoundPlayer
import app.schedule.GsonHolder
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.IntroductionActivity
import com.mimeza.carptree.ui.activity.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    @Test
    fun processStartReadiesDatabaseAndBothTones() {
        assertEquals(0, LitePal.count(Behavior::class.java))
        // Both tones are loaded at start: their ids are above 0 and distinct, and the first one is
        // selected.
        assertTrue(SoundPlayer.primarySoundId > 0)
        assertNotEquals(SoundPlayer.primarySoundId, SoundPlayer.secondarySoundId)
        assertEquals(SoundPlayer.primarySoundId, SoundPlayer.currentSoundId)
    }

    @Test
    fun databaseUpgradeMovesOldRecordJsonIntoCheckIns() {
        val old = Behavior().apply { id = 7; content = "Run"; score = 3 }
        // The old format kept a day's behaviours as a JSON list inside the record. Behaviour id 7
        // with score 3 should become one check-in row linked through recordId.
        val record = Record().apply { time = 1_700_000_000; behaviorsText = GsonHolder.gson.toJson(listOf(old)) }
        record.save()

        AppDatabaseListener.INSTANCE.onUpgrade(1, 2)
        // The upgrade's work finishes on the database executor, so settle waits for it before the
        // query.
        Screens.settle()

        val moved = LitePal.where("recordId = ?", record.id.toString()).find(RecordBehavior::class.java)
        assertEquals(listOf(Triple(7, "Run", 3)), moved.map { Triple(it.behaviorId, it.content, it.totalScore) })
        assertEquals(record.time, moved.single().time)
    }

    @Test
    fun exitFinishesEveryTrackedActivity() {
        // Both activities stay created and unfinished until exitApp, which must reach each of them
        // and not only the latest.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val intro = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()

        app.exitApp()

        assertTrue(launcher.isFinishing && intro.isFinishing)
    }
}
