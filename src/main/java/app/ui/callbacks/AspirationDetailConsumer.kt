/*
 * Runs a one-shot database delete or screen close on the aspiration detail activity whenever an Rx
 * source emits. Both delete steps are keyed by the same aspiration id.
 */
package app.ui.callbacks

import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

/**
 * Mode 0 deletes the shown aspiration and its behaviour links; any other mode closes the screen.
 * The emitted value is not used.
 */
class AspirationDetailConsumer(private val activity: OriginalAspirationDetailActivity, private val mode: Int) : Consumer<Int> {
    override fun accept(t: Int) {
        when (mode) {
            0 -> {
                // The id is read first so the relation delete below uses the same value as the row
                // being removed.
                val id = activity.aspiration.id
                activity.aspiration.delete()
                // Links are matched by originalAspirationId, so every behaviour link of this
                // aspiration goes. Mode 0 does not finish the activity.
                LitePal.deleteAll(OriginalAspirationBehaviorRelation::class.java, "originalAspirationId == ?", id.toString())
            }

            else -> activity.finish()
        }
    }
}
