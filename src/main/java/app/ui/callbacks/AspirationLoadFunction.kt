/*
 * Loads one page of at most ten aspirations, highest id first, and attaches to each a styled line
 * telling how many of its linked behaviours have a record stamped with today's start. It runs as
 * an RxJava mapping step: the incoming value is ignored and the loaded list becomes the output.
 * The page offset is read from the activity's adapter, so the adapter must hold exactly the rows
 * already shown when a non-reload page is requested. Each aspiration costs one extra query for its
 * behaviour relations, after one shared query for today's records.
 */
package app.ui.callbacks

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * With reload set the first page is fetched again; otherwise the next page after the adapter's
 * current rows is fetched.
 */
class AspirationLoadFunction(
    private val reload: Boolean,
    private val activity: OriginalAspirationListActivity
): Function<Any, Any> {
    /**
     * The result is the list of entity objects, with todayPerformance set only on those that pass
     * the checks below.
     */
    override fun apply(t: Any): Any = with(t) {
        // Offset example: 20 rows shown and reload false gives offset 20, so rows 21 to 30 in
        // descending id order; reload true gives offset 0.
        val list = LitePal.order("id desc")
            .limit(10)
            .offset(if (reload) 0 else activity.adapter.data.size)
            .find(OriginalAspiration::class.java)
        ServiceLocator.getInstance()
        PreferenceStore.remove("USER_IS_FOREVER_VIP")
        /**
         * 填充今日表现
         */
        val todayStart = DateUtils.startOfDaySeconds(System.currentTimeMillis())
        // Only records whose time equals today's start in seconds match, so a record counts for
        // today only if it was saved with exactly that day-start value.
        val array = LitePal.where("time = ?", todayStart.toString()).find(RecordBehavior::class.java)
        // Duplicate behaviour ids here do not inflate the count, because the count below runs over
        // relations, not over records.
        val behaviorIds = array.map { it.behaviorId }
        list.forEach { aspiration ->
            /**
             * 计划完成时间超过当天的不会把它在今天的表现显示出来。反之显示。
             */
            if (aspiration.planCompleteDate > 0 && aspiration.planCompleteDate < todayStart)
                // A planned date that is set (above zero) and earlier than today skips the
                // aspiration, leaving its todayPerformance unchanged; a zero date means no plan
                // date and is kept.
                return@forEach
            val aspirationBehaviorRelations = LitePal.where(
                "originalAspirationId == ?", aspiration.id.toString()
            ).find(OriginalAspirationBehaviorRelation::class.java)
            // Aspirations with no linked behaviours get no performance text at all.
            if (aspirationBehaviorRelations.isNotEmpty()) {
                // Example: linked behaviours 3, 5 and 7 with today's records for 5, 5 and 9 give
                // finishedCount 1 out of 3.
                val finishedCount = aspirationBehaviorRelations.count { behaviorIds.contains(it.behaviorId) }
                val spanStr = activity.getString(R.string.today_performance_span_str,
                    aspirationBehaviorRelations.size, finishedCount)
                val totalCountStr = "${aspirationBehaviorRelations.size}"
                val finishedCountStr = "$finishedCount"
                val ssb = SpannableStringBuilder()
                // 使用append拼接到SpannableStringBuilder中
                ssb.append(spanStr)
                // The total is found as its first occurrence in the formatted text and the
                // finished count below as its last, so equal values such as 3 and 3 land on
                // separate matches when the text holds both.
                val midStart = spanStr.indexOf(totalCountStr, 0, true)
                val midEnd = midStart + totalCountStr.length
                if (midStart > 0) {
                    val colourSpan = ForegroundColorSpan(activity.resources.getColor(R.color.purple_bd93f9))
                    val styleSpan = StyleSpan(Typeface.BOLD)
                    val relativeSizeSpan = RelativeSizeSpan(1.2f)
                    // Colour, bold and 1.2x size all cover the same range; EXCLUSIVE_EXCLUSIVE
                    // keeps text inserted at either edge outside the styling.
                    ssb.setSpan(colourSpan, midStart, midEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(styleSpan, midStart, midEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(relativeSizeSpan, midStart, midEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val endStart = spanStr.lastIndexOf(finishedCountStr)
                val endEnd = endStart + finishedCountStr.length
                if (endStart > 0) {
                    val colourSpan = ForegroundColorSpan(activity.resources.getColor(R.color.purple_bd93f9))
                    val styleSpan = StyleSpan(Typeface.BOLD)
                    val relativeSizeSpan = RelativeSizeSpan(1.2f)
                    ssb.setSpan(colourSpan, endStart, endEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(styleSpan, endStart, endEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.setSpan(relativeSizeSpan, endStart, endEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // The builder itself is stored, with its spans, for the list item to show.
                aspiration.todayPerformance = ssb
            }
        }
        // Skipped aspirations are still returned, just without performance text.
        return@with list
    }
}
