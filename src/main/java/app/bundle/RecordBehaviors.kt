/*
 * Used when a behaviour is checked on a day: it either reuses the record's existing entry and
 * relinks it, or copies the behaviour's fields into a new entry.
 */
package app.bundle

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

/**
 * The day's entry of this behaviour in [record]: the entry the record already holds (same
 * behaviorId), so that `record.behaviors.contains(...)` finds it, or else a new unsaved one with
 * count 0 that a check raises to 1.
 */
fun Behavior.toRecordBehavior(record: Record): RecordBehavior {
    // An id of 0 skips the lookup, so a behaviour with id 0 always gets a new entry.
    val saved = if (id != 0) record.behaviors.firstOrNull { it.behaviorId == id } else null
    if (saved != null) {
        // Relinks the found entry to this exact Behavior instance before returning it.
        saved.behavior = this
        return saved
    }
    return RecordBehavior().also {
        it.behaviorId = id
        it.recordId = record.id
        it.content = content
        it.score = score
        it.time = record.time
        it.count = 0
        it.behavior = this
    }
}
