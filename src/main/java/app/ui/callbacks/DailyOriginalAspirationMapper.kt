/*
 * Builds the data for two daily screens inside an Rx map step. It ignores the incoming value and
 * reads LitePal on the calling thread. It also writes side results straight into the owning
 * fragment, then returns either one OriginalAspiration or a list of RecordBehavior rows.
 */
package app.ui.callbacks

import app.bundle.toRecordBehavior
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * Loads on the DB executor. Kind 1: the aspiration with id [value] shown on the daily screen of
 * [owner] (an empty one, id 0, when value is -1 or not found); the ids of its behaviours go to the
 * fragment's selectedBehaviorIds. Kind 2: the home list of day [value] (epoch seconds of its
 * start): the day's Record is found or created and saved (so rows get its id), put in
 * HomeFragment.record, and every active behaviour becomes that day's RecordBehavior; one checked
 * that day is its saved row, marked selected.
 */
class DailyOriginalAspirationMapper(
    private val value: Int,
    private val owner: Any,
    private val kind: Int,
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            1 -> {
                val fragment = owner as DailyToDoFragment
                // The value -1 skips the query, and LitePal.find returns null for an unknown id,
                // so both cases take the same null path below.
                val aspiration = if (value == -1) null
                else LitePal.find(OriginalAspiration::class.java, value.toLong())
                // This fragment field is set as a side effect before the map step returns. With no
                // aspiration it becomes an empty list, never null.
                fragment.selectedBehaviorIds = if (aspiration == null) emptyList()
                else LitePal.where("originalAspirationId = ?", aspiration.id.toString())
                    .find(OriginalAspirationBehaviorRelation::class.java)
                    .map { it.behaviorId }
                aspiration ?: OriginalAspiration()
            }
            else -> {
                // Every kind except 1 lands here. findLast with eager loading (true) returns the
                // newest Record for this time with its associations, and setupBehaviors is then
                // run on it.
                var record = LitePal.where("time = ?", value.toString()).findLast(Record::class.java, true)
                if (record != null) {
                    record.setupBehaviors()
                } else {
                    record = Record()
                    record.time = value
                    record.save()
                }
                (owner as HomeFragment).record = record
                // State "0" selects the behaviours listed here. Sorting by behaviorSort and then
                // id fixes the order of ties: two behaviours both at sort 3 appear by ascending
                // id.
                val behaviors = LitePal.where("state == ?", "0").order("behaviorSort asc,id asc")
                    .find(Behavior::class.java)
                val list = ArrayList<RecordBehavior>()
                for (behavior in behaviors) {
                    val recordBehavior = behavior.toRecordBehavior(record)
                    // The id test is the only selection rule. A row not yet saved has id 0 and
                    // stays unselected, and isSelected is never set to false here.
                    if (recordBehavior.id > 0) recordBehavior.isSelected = true
                    list.add(recordBehavior)
                }
                list
            }
        }
    }
}
