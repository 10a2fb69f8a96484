/*
 * Runs database migration steps and error logging as an RxJava Consumer, picking its behaviour
 * from the kind fixed at construction. The companion offers instances for kinds 0 to 3, and the
 * EventSource constructor gives kind 4. Kinds 0 and 2 cast their input to Number and the others to
 * Throwable, so each instance must receive the matching value or the cast throws.
 */
package app.behavior

import app.events.EventSource
import app.schedule.ErrorLogger
import app.schedule.GsonHolder
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

class RecordMigrations(val kind: Int) : Consumer<Any?> {

    constructor(source: EventSource?) : this(4)

    override fun accept(t: Any?){
        when (kind) {
            0 -> {
                (t as Number).toInt()
                // Each matching record's JSON list becomes one RecordBehavior per entry, copying
                // id, content and score and taking time and recordId from the record; a record
                // holding two behaviors yields two rows.
                val records = LitePal.where("behaviorsText is not null and behaviorsText != ''").find(Record::class.java)
                if (records != null && records.isNotEmpty()) {
                    val recordBehaviors = ArrayList<RecordBehavior>()
                    for (record in records) {
                        val behaviors = ArrayList<Behavior>()
                        // The type token gives Gson the generic List<Behavior> type; fromJson can
                        // still return null, for example for JSON null, which the next line skips.
                        val list = GsonHolder.gson.fromJson<List<Behavior>>(record.behaviorsText, BehaviorListToken().getType())
                        if (list != null) behaviors.addAll(list)
                        recordBehaviors.addAll(behaviors.map {
                            RecordBehavior().apply {
                                behaviorId = it.id
                                content = it.content
                                score = it.score
                                time = record.time
                                recordId = record.id
                            }
                        })
                    }
                    // All rows are saved in one batch after the loop; they are freshly built
                    // objects, and existing RecordBehavior rows are not checked first.
                    LitePal.saveAll(recordBehaviors)
                }
            }
            1 -> {
                t as Throwable
                ErrorLogger.log(t)
            }
            2 -> {
                (t as Number).toInt()
                // Each statement has its own try, so if the first fails, for example on a missing
                // column, the second still runs; errors are dropped.
                try {
                    LitePal.getDatabase().execSQL("UPDATE RecordBehavior SET totalScore = score;")
                } catch (e: Exception) {
                }
                try {
                    LitePal.getDatabase().execSQL("UPDATE Behavior SET completeDayCount = completeCount;")
                } catch (e: Exception) {
                }
            }
            3 -> {
                t as Throwable
                ErrorLogger.log(t)
            }
            else -> {
                t as Throwable
            }
        }
    }

    companion object {
        @JvmField
        val migrateBehaviors = RecordMigrations(0)
        @JvmField
        val reportError = RecordMigrations(1)
        @JvmField
        val updateScores = RecordMigrations(2)
        @JvmField
        val reportSaveError = RecordMigrations(3)
    }
}
