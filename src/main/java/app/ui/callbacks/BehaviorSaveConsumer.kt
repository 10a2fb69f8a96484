package app.ui.callbacks

import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.BehaviorSortActivity
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

/**
 * kind 0 saves the sort order of both behaviour lists ([first] positive, [second] negative) and
 * closes the sort screen [third]. The emitted value is not used.
 */
class BehaviorSaveConsumer(
    private val first: Any,
    private val kind: Int,
    private val second: Any?,
    private val third: Any
) : Consumer<Int> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Int) {
        when (kind) {
            0 -> {
                LitePal.saveAll(first as List<Behavior>)
                LitePal.saveAll(second as List<Behavior>)
                (third as BehaviorSortActivity).finish()
            }
        }
    }
}
