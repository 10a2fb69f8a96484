/*
 * Decides from a record's check-in entries whether the day gets a diary mark; an empty entry list
 * gives no mark.
 */
package app.bundle

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

object DiaryMarks {
    /**
     * A day gets the diary mark when one of its loaded check-ins has diary text.
     */
    @JvmStatic
    fun isMarked(record: Record): Boolean = record.behaviors.any { it.diaryText.isNotEmpty() }
}

