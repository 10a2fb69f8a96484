/*
 * Serves as the map step of two diary-list chains, chosen by kind. It reads the host's fields at
 * call time, so selectedId must be set before the non-zero chain runs.
 */
package app.ui.callbacks

import android.database.Cursor
import com.mimeza.carptree.business.bean.BehaviorContentBean
import com.mimeza.carptree.business.db.model.RecordBehavior
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * With kind 0, the incoming Cursor is mapped to BehaviorContentBean objects. Any other kind
 * ignores the input and loads the RecordBehavior for selectedId with its associations.
 */
class DiaryListQueryFunction(val activity: DiaryListHost,private val kind: Int): Function<Any?, Any?> {
    override fun apply(t: Any?): Any? {
        // with(t) only lets kind 0 refer to the input as this. The other branch never touches it.
        with(t) {
            return when (kind) {
                0 -> activity.cursorHelper.cursorToObjList(
                    this as Cursor,
                    BehaviorContentBean::class.java
                )
                else -> LitePal.find(RecordBehavior::class.java, activity.selectedId, true)
            }
        }
    }
}
