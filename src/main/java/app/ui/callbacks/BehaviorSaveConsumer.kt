/*
 * Dispatches on kind to one of two database writes. The three untyped constructor slots hold
 * different types for each kind and are cast only when used, so a caller must pair each kind with
 * the matching argument types.
 */
package app.ui.callbacks

import app.daily.BehaviorSaveAction
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.BehaviorSortActivity
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal
import org.litepal.extension.runInTransaction

/**
 * Saves on the thread it is called on; the emitted value is not used. kind 0: the sort order of
 * both behaviour lists ([a] positive, [b] negative), then closes the sort screen [c]. kind 1: a
 * checked or unchecked daily entry (a, record b, behaviour c) in one transaction.
 */
class BehaviorSaveConsumer(
    private val a: Any,
    private val kind: Int,
    private val b: Any?,
    private val c: Any
) : Consumer<Int> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Int) {
        when (kind) {
            0 -> {
                // The positive list is saved before the negative one. If either save throws,
                // finish() is never reached and the sort screen stays open.
                LitePal.saveAll(a as List<Behavior>)
                LitePal.saveAll(b as List<Behavior>)
                (c as BehaviorSortActivity).finish()
            }

            // The slots reach the action in reverse order: c is the behaviour, b the record and a
            // the RecordBehavior. The work runs through LitePal's transaction helper.
            1 -> LitePal.runInTransaction(
                BehaviorSaveAction(c as Behavior, b as Record, a as RecordBehavior)
            )

            else -> throw IllegalArgumentException("BehaviorSaveConsumer kind $kind")
        }
    }
}
