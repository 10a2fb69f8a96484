package app.record

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

/**
 * The behavior as a row of the given day's record: the record's own row for it when there is one,
 * else a new unsaved row with the behavior's content and score.
 */
fun Behavior.toDailyBehavior(record: Record): RecordBehavior {
    val behavior = this
    return record.behaviors.firstOrNull { it.behaviorId == behavior.id } ?: RecordBehavior().apply {
        behaviorId = behavior.id
        recordId = record.id
        score = behavior.score
        content = behavior.content
        time = record.time
        this.behavior = behavior
    }
}
