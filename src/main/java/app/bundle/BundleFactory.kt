package app.bundle

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

object BundleFactory {
    /**
     * A day gets the diary mark when one of its loaded check-ins has diary text.
     */
    @JvmStatic
    fun isMarked(record: Record): Boolean = record.behaviors.any { it.diaryText.isNotEmpty() }
}

/**
 * The day's row for this behaviour: the saved one from record.behaviors when there is one,
 * otherwise a new unsaved row copying id, content and score, dated and linked to the record.
 */
fun Behavior.toRecordBehavior(record: Record): RecordBehavior {
    val behavior = this
    val saved = if (behavior.id != 0) record.behaviors.firstOrNull { it.behaviorId == behavior.id } else null
    return (saved ?: RecordBehavior().apply {
        behaviorId = behavior.id
        content = behavior.content
        score = behavior.score
        time = record.time
        recordId = record.id
    }).apply { this.behavior = behavior }
}
