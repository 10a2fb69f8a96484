/*
 * Holds a Behavior model together with an int count of that behavior. Until the setters run, the
 * behavior is null and the count is 0.
 */
package com.mimeza.carptree.business.bean;

import com.mimeza.carptree.business.db.model.Behavior;

public class BehaviorCountBean {
    private Behavior behavior;//获取行为

    private int behaviorCount;//行为的次数

    public Behavior getBehavior() {
        return behavior;
    }

    public int getBehaviorCount() {
        return behaviorCount;
    }

    public void setBehavior(Behavior behavior) {
        this.behavior = behavior;
    }

    public void setBehaviorCount(int behaviorCount) {
        this.behaviorCount = behaviorCount;
    }
}
