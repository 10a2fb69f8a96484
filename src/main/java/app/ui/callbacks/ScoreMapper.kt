/*
 * An Rx map step that runs one filtered, ordered Behavior query on each emission.
 */
package app.ui.callbacks

import com.mimeza.carptree.business.db.model.Behavior
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * Loads the behaviours matching the score condition [condition] (e.g. "score > 0") in their
 * saved sort order. The emitted value is not used; kind 1 is the only
 * kind callers pass.
 */
class ScoreMapper(private val condition: String, private val kind: Int) : Function<Int, List<Behavior>> {
    override fun apply(t: Int): List<Behavior> {
        // condition is used as the entire where clause. Ties in behaviorSort fall back to
        // ascending id, the same order the daily list uses.
        return LitePal.where(condition).order("behaviorSort asc,id asc").find(Behavior::class.java)
    }
}
