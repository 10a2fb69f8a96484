/*
 * An Rx map step that turns a record id string into a loaded Record. It ignores both the emitted
 * value and kind.
 */
package app.ui.callbacks

import com.mimeza.carptree.business.db.model.Record
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/** Loads the record [recordId] with its behaviours; an empty or unknown id fails into the error consumer. */
class RecordIdMapper(private val recordId: String, private val kind: Int) : Function<Any, Record> {
    override fun apply(t: Any): Record {
        // find without the eager flag loads only the row itself. setupBehaviors is then run on it
        // before it is returned.
        val record = LitePal.find(Record::class.java, recordId.toLong())
            ?: throw IllegalArgumentException("No record $recordId")
        record.setupBehaviors()
        return record
    }
}
