/*
 * Checks that mapping cursor rows to objects skips a field marked RelatedClass, even when the
 * cursor has a matching column, and still loads the row.
 */
package com.mimeza.carptree.business.util

import android.database.MatrixCursor
import app.schedule.RelatedClass
import com.mimeza.carptree.business.db.model.Behavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CursorHelperTest {
    class Row {
        var name: String? = null
        @field:RelatedClass(Behavior::class)
        var behavior: Behavior? = null
    }

    @Test
    fun aRelatedClassFieldIsLeftAndTheRowStillLoads() {
        val cursor = MatrixCursor(arrayOf("name", "behavior")).apply { addRow(arrayOf<Any?>("Read", 1)) }
        val row = CursorHelper().cursorToObjList(cursor, Row::class.java).single()
        assertEquals("Read", row.name)
        // The behavior column's 1 is not written into the annotated field, while name still loads.
        assertNull(row.behavior)
    }
}
