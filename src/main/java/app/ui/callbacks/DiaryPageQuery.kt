/*
 * Fetches one page of at most twenty RecordBehavior rows, newest time first, filtered by the
 * selection string in a shared Ref, offset by the adapter's row count unless reloading; the true
 * argument eagerly loads associated rows.
 */
package app.ui.callbacks

import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import org.litepal.LitePal

class DiaryPageQuery(
    private val selection: Ref.ObjectRef<String>,
    private val reload: Boolean,
    private val activity: DiaryListHost
): Function<Any, Any?> {
    override fun apply(t: Any): Any? {
        return LitePal
            .order("time desc")
            .where(selection.element)
            .limit(20)
            .offset(if (reload) 0 else activity.adapter.data.size)
            .find(RecordBehavior::class.java, true)
    }
}
