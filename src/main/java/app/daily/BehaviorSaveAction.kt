/*
 * Writes a behavior, its record and the link between them in one call, and reports true only if
 * all three writes succeed.
 */
package app.daily

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

class BehaviorSaveAction(
    private val behavior: Behavior,
    private val record: Record,
    private val recordBehavior: RecordBehavior
) : () -> Boolean {
    override fun invoke(): Boolean {
        // An unselected link is deleted instead of saved, and that branch counts as success
        // whatever delete returns.
        val recordBehaviorSaved = if (recordBehavior.isSelected) {
            recordBehavior.save()
        } else {
            recordBehavior.delete()
            true
        }
        // All writes run before the results are combined, so a failed link save does not skip the
        // other two.
        val recordSaved = record.save()
        val behaviorSaved = behavior.save()
        return recordBehaviorSaved && recordSaved && behaviorSaved
    }
}
