/*
 * Checks a record's score: each check-in's totalScore is its score times its count, and
 * setupBehaviors sums the totals of the record's check-ins.
 */
package com.mimeza.carptree.business.db.model

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordScoreTest {
    @Before
    fun setUp() {
        LitePal.initialize(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun savingARecordSumsItsCheckInsTimesTheirCounts() {
        // Saved first so that its id exists for the check-ins to point at.
        val record = Record().apply { time = 1700000000 }
        record.save()
        val checks = listOf(RecordBehavior().apply { score = 2; count = 3 }, RecordBehavior().apply { score = -1 })
        checks.forEach { it.recordId = record.id; it.save() }
        // 2 × 3 gives 6, and the second check-in keeps its default count and totals -1.
        assertEquals(listOf(6, -1), checks.map { it.totalScore })

        record.setupBehaviors()
        record.save()

        // 6 + (-1) = 5, read back from the table so that the stored value is what gets checked.
        assertEquals(5, LitePal.find(Record::class.java, record.id.toLong())!!.score)
    }
}
