/*
 * Maps an emitted Number to Behavior rows whose state is "0", ordered by sort ascending and then
 * id descending. Type 0 returns daily behaviors with a positive score, type 1 those with a
 * negative score, and any other type every positive-score behavior, daily ones included. DAILY,
 * NEGATIVE and POSITIVE are shared instances for these three cases.
 */
package app.query;

import com.mimeza.carptree.business.db.model.Behavior;

import io.reactivex.rxjava3.functions.Function;

import org.litepal.LitePal;

public final class BehaviorListQuery implements Function {
    public static final BehaviorListQuery DAILY = new BehaviorListQuery(0);
    public static final BehaviorListQuery NEGATIVE = new BehaviorListQuery(1);
    public static final BehaviorListQuery POSITIVE = new BehaviorListQuery(2);
    public final int type;

    public BehaviorListQuery(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object value) {
        int queryType = this.type;
        ((Number) value).intValue();
        switch (queryType) {
            case 0:
                return LitePal.where("score > 0 and isDaily = 1 and state == ?", "0").order("sort asc, id desc").find(Behavior.class);
            case 1:
                return LitePal.where("score < 0 and state == ?", "0").order("sort asc, id desc").find(Behavior.class);
            default:
                return LitePal.where("score > 0 and state == ?", "0").order("sort asc, id desc").find(Behavior.class);
        }
    }
}
