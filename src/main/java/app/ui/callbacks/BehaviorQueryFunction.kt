/*
 * Works as an RxJava mapping step in which kind picks one data operation. The operations are
 * listing backup files, reading the distinct contents of RecordBehavior, loading Behavior rows
 * with state 0 sorted by behaviorSort then id, or grouping an incoming behavior list by score. The
 * companion instances are the shared ones to pass into operators. Only kind 3 reads the input
 * value.
 */
package app.ui.callbacks

import com.mimeza.carptree.App
import com.mimeza.carptree.business.db.model.Behavior
import app.backup.AppUtils
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

class BehaviorQueryFunction(private val kind: Int) : Function<Any?, Any?> {
    override fun apply(
        value: Any?
    ): Any? {
        return when (kind) {
            // Kinds 0 and 4 run the same listing, and any unknown kind falls back to it as well.
            0, 4 -> AppUtils.listBackupFiles(App.instance, "")
            1 -> LitePal.findBySQL("select distinct content from RecordBehavior")
            2 -> LitePal.where("state == ?", "0").order("behaviorSort asc,id asc").find(Behavior::class.java)
            3 -> {
                // The input must be a non-null list, because a null value throws at the !! below.
                // A group with no members has no key in the resulting map.
                val behaviors: MutableList<Behavior>? = value as MutableList<Behavior>?
                // Splits behaviors into positive-score and non-positive-score groups.
                behaviors!!.groupBy { it.score > 0 }
            }
            else -> AppUtils.listBackupFiles(App.instance, "")
        }
    }

    companion object {
        @JvmField
        val LOAD = BehaviorQueryFunction(0)

        @JvmField
        val RECORD_CONTENTS = BehaviorQueryFunction(1)

        @JvmField
        val SORTED_BEHAVIORS = BehaviorQueryFunction(2)

        @JvmField
        val GROUP_BY_SCORE = BehaviorQueryFunction(3)

        @JvmField
        val RELOAD = BehaviorQueryFunction(4)
    }
}
