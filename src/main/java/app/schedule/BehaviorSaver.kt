/*
 * A Consumer that writes a RecordBehavior to the LitePal database whenever it receives a value;
 * the received Int itself is never read.
 */
package app.schedule

import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

class BehaviorSaver(
        private val behavior: RecordBehavior,
        private val type : Int
) : Consumer<Int> {
    override fun accept(t: Int) {
        // Type 0 saves the record. Other types save its nested behavior, which must be non-null,
        // and delete the relation rows carrying that behavior's id.
        when(type){
            0 -> {
                t.let {
                    behavior.save()
                }
            }
            else -> {
                t.let {
                    val id = behavior.behavior!!.id
                    behavior.behavior!!.save()
                    LitePal.deleteAll(
                            OriginalAspirationBehaviorRelation::class.java,
                            "behaviorId = ?", id.toString()
                    )
                }
            }
        }
    }
}
