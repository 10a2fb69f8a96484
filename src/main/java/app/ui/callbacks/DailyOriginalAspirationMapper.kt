package app.ui.callbacks

import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * Runs on the database thread. kind 1: the aspiration with id [x] shown on the daily screen of
 * [owner] (an empty one, id 0, when x is -1 or not found); the ids of its behaviours go to the
 * fragment's selectedBehaviorIds for the today panel.
 */
class DailyOriginalAspirationMapper(
    private val x: Int,
    private val owner: Any,
    private val kind: Int
) : Function<Any, Any> {
    override fun apply(value: Any): Any {
        when (kind) {
            1 -> {
                val fragment = owner as DailyToDoFragment
                val aspiration = if (x == -1) null
                else LitePal.find(OriginalAspiration::class.java, x.toLong())
                fragment.selectedBehaviorIds = if (aspiration == null) emptyList()
                else LitePal.where("originalAspirationId = ?", aspiration.id.toString())
                    .find(OriginalAspirationBehaviorRelation::class.java)
                    .map { it.behaviorId }
                return aspiration ?: OriginalAspiration()
            }

            else -> throw IllegalArgumentException("DailyOriginalAspirationMapper kind $kind")
        }
    }
}
