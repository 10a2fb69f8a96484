/*
 * Saves a record-behavior pair in one call and returns whether every step succeeded: a selected
 * behavior is saved, an unselected one is deleted and counted as a success, and then the record is
 * saved.
 */
package app.behavior

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior

class SaveRecordTask(val includeRecord: Boolean, val behavior: RecordBehavior, val record: Record, val extraModel: Behavior?) : () -> Boolean{

    //保存行为数据
    override fun invoke(): Boolean{
        return if(!includeRecord) {
            val behaviorSaved = if (behavior.isSelected) behavior.save() else {
                behavior.delete()
                true
            }
            val recordSaved = record.save()
            behaviorSaved && recordSaved
        } else {
            val behaviorSaved = if (behavior.isSelected) behavior.save() else {
                behavior.delete()
                true
            }
            val recordSaved = record.save()
            // Reached only when includeRecord is true; extraModel must then be non-null or !!
            // throws, and every save runs before the results are combined.
            val extraSaved = extraModel!!.save()
            behaviorSaved && recordSaved && extraSaved
        }
    }
}
