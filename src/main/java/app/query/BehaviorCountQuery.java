/*
 * Maps a value emitted through an RxJava chain to per-behavior totals from RecordBehavior for the
 * inclusive window startTime to endTime. The type picks both the owner whose behavior id list
 * limits the query and the aggregate. Type 0 and any unlisted type count matching rows, while
 * types 1 and 2 sum the count column.
 */
package app.query;

import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity;
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment;

import io.reactivex.rxjava3.functions.Function;

import org.litepal.LitePal;

public final class BehaviorCountQuery implements Function {
    public final int type;
    public final int endTime;
    public final Object owner;
    public final int startTime;

    /**
     * Argument order (startTime, owner, endTime, type) differs from field order, so callers must
     * put the window bounds first and third.
     */
    public BehaviorCountQuery(int startTime, Object owner, int endTime, int type) {
        this.type = type;
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The emitted value is only cast to Number, which throws ClassCastException for other types,
     * and the result depends on the fields alone. The owner must be a StaticsFragment for types 0
     * to 2, or an OriginalAspirationDetailActivity otherwise.
     */
    @Override
    public final Object apply(Object value) {
        int queryType = this.type;
        Object owner = this.owner;
        int end = this.endTime;
        int start = this.startTime;
        switch (queryType) {
            case 0:
                ((Number) value).intValue();
                // The id list is pasted verbatim between the parentheses, so it must already read
                // as a comma-separated list. Both bounds are bound as string parameters.
                return LitePal.findBySQL("select behaviorId as behaviorId, COUNT(*) as behaviorCount from RecordBehavior where time >= ? and time <= ? and behaviorId in (" + ((StaticsFragment) owner).dailyBehaviorIds + ") group by behaviorId", String.valueOf(start), String.valueOf(end));
            case 1:
                ((Number) value).intValue();
                return LitePal.findBySQL("select behaviorId as behaviorId, sum(count) as behaviorCount from RecordBehavior where time >= ? and time <= ? and behaviorId in (" + ((StaticsFragment) owner).negativeBehaviorIds + ") group by behaviorId", String.valueOf(start), String.valueOf(end));
            case 2:
                ((Number) value).intValue();
                return LitePal.findBySQL("select behaviorId as behaviorId, sum(count) as behaviorCount from RecordBehavior where time >= ? and time <= ? and behaviorId in (" + ((StaticsFragment) owner).positiveBehaviorIds + ") group by behaviorId", String.valueOf(start), String.valueOf(end));
            default:
                ((Number) value).intValue();
                return LitePal.findBySQL("select behaviorId as behaviorId, COUNT(*) as behaviorCount from RecordBehavior where time >= ? and time <= ? and behaviorId in (" + ((OriginalAspirationDetailActivity) owner).behaviorIds + ") group by behaviorId", String.valueOf(start), String.valueOf(end));
        }
    }
}
