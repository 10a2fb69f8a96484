package app.record

import app.bundle.toRecordBehavior
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

/** A row of the daily to-do list: the same entry as [toRecordBehavior]. */
fun Behavior.toDailyBehavior(record: Record): RecordBehavior = toRecordBehavior(record)
