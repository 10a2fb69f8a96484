/*
 * Rx map step whose kind picks its work: kind 0 recomputes the fragment's growthDays from LitePal
 * Record counts and emits the summed score, and any other kind shows the bubble when allowed and
 * emits whether it did.
 */
package app.home

import app.schedule.DateUtils
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

class HomeCountFunction(private val fragment: HomeFragment, private val kind: Int) : Function<Any, Any> {
    @Throws(Throwable::class)
    override fun apply(value: Any): Any {
        when (kind) {
            0 -> {
                (value as Number).toInt()
                // Both counts skip records whose time equals today's start; an Int plus half a
                // count gives a Double that toInt truncates, so counts of 6 and 3 give 6 + 1.5 =
                // 7.5, stored as 7.
                fragment.growthDays = (LitePal.where(
                    "score > 0 and time != ?",
                    DateUtils.startOfDaySeconds(System.currentTimeMillis()).toString()
                )
                    .count(
                        Record::class.java
                    )
                        + LitePal.where(
                    "score >= 10 and time != ?",
                    DateUtils.startOfDaySeconds(System.currentTimeMillis()).toString()
                )
                    .count(Record::class.java) * 0.5).toInt()
                // This total is passed downstream, while growthDays is set as a side effect.
                return LitePal.sum(Record::class.java, "score", Int::class.java)
            }
            else -> {
                (value as Number).toLong()
                val show: Boolean = fragment.shouldShowBubble()
                if (show) {
                    fragment.showBubble(null)
                }
                // HomeFragmentConsumer kind 6 receives this flag and hides the bubble only when it
                // is true.
                return show
            }
        }
    }
}
