/*
 * Gson maps the JSON keys behaviorId and behaviorCount onto two int fields. A missing key leaves
 * its field at 0, so a zero id cannot be told apart from an absent one.
 */
package com.mimeza.carptree.business.bean;

import com.google.gson.annotations.SerializedName;

public class BehaviorIdCountBean {


    /**
     * behaviorId : 1
     * behaviorCount : 10
     */

    @SerializedName("behaviorId")
    private int behaviorId;

    @SerializedName("behaviorCount")
    private int behaviorCount;

    public int getBehaviorCount() {
        return behaviorCount;
    }

    public int getBehaviorId() {
        return behaviorId;
    }

    public void setBehaviorCount(int behaviorCount) {
        this.behaviorCount = behaviorCount;
    }

    public void setBehaviorId(int behaviorId) {
        this.behaviorId = behaviorId;
    }

    @Override
    public String toString() {
        // With id 1 and count 10 this yields BehaviorCountBean{behaviorId=1, behaviorCount=10};
        // the label is the literal text in the string, not the class's own name.
        return "BehaviorCountBean{" +
                "behaviorId=" + behaviorId +
                ", behaviorCount=" + behaviorCount +
                '}';
    }
}
