/*
 * Bridges an Rx chain to SaveRecordTask. It ignores the emitted value, runs the task once per
 * emission with the objects given at construction, and passes the task's return value to the
 * callback.
 */
package background

import app.behavior.SaveRecordTask
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import config.SaveCompleteCallback
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs on the DB executor: saves (or deletes) the check-in row, the day record and, when isEdit,
 * the parent behaviour (SaveRecordTask), then hands the result to onComplete.
 */
class SaveRecordConsumer(
    private val onComplete: SaveCompleteCallback,
    private val isEdit: Boolean,
    private val recordBehavior: RecordBehavior,
    private val record: Record,
    private val behavior: Behavior?,
) : Consumer<Any> {
    override fun accept(t: Any) {
        // The task is invoked as a function, and onComplete then runs on the same thread right
        // after the save.
        onComplete.onComplete(SaveRecordTask(isEdit, recordBehavior, record, behavior)())
    }
}
