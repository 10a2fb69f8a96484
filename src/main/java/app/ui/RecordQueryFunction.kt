/*
 * Loads Record rows from LitePal whose time lies in the inclusive range from startTime to endTime,
 * as an RxJava mapping function. The input is only cast to Number, so a non-number throws
 * ClassCastException. The result is a list of records that each have at least one behavior.
 */
package app.ui

import com.mimeza.carptree.business.db.model.Record
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

class RecordQueryFunction(
    val startTime: Long,
    val endTime: Long,
    val queryType: Int
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        t as Number
        // Type 0 loads every record in range, attaches behaviors to each and drops those with
        // none. Any other type leaves that filter to SQL through an exists subquery on
        // RecordBehavior and does not call setupBehaviors.
        return when (queryType) {
            0 -> {
                LitePal
                    .where(
                        "time >= ? and time <= ?",
                        startTime.toString(),
                        endTime.toString()
                    )
                    .find(Record::class.java)
                    .onEach { record ->
                        record.setupBehaviors()
                    }.filter {
                        it.behaviors.isNotEmpty()
                    }
            }
            else -> {
                LitePal
                    .where(
                        "time >= ? and time <= ? and exists(select id from RecordBehavior t2 where record.id = t2.recordId LIMIT 1)",
                        startTime.toString(),
                        endTime.toString()
                    )
                    .find(Record::class.java)
            }
        }

    }

}
