package listeners

import com.mimeza.carptree.business.db.model.Behavior
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

object HomeResumeFunctions {
    /**
     * The number of local behaviours; 0 makes the home screen try a sync first.
     */
    @JvmField
    val resumeMapper = Function<Any, Int> { LitePal.count(Behavior::class.java) }
}
