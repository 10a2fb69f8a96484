/*
 * Each instance is one row that links an originalAspiration id to a behavior id. Extending
 * LitePalSupport lets LitePal store and load it as its own table. The final accessors only read
 * and write the three int fields, and each field is 0 until it is set.
 */
package com.mimeza.carptree.business.db.model;

import org.litepal.crud.LitePalSupport;

/**
 * 计划和目标对应的关系表
 */
public final class OriginalAspirationBehaviorRelation extends LitePalSupport {

    //id
    private int id;

    //计划的id
    private int originalAspirationId;

    //目标的id
    private int behaviorId;

    final public int getBehaviorId() {
        return behaviorId;
    }

    final public int getId() {
        return id;
    }

    final public int getOriginalAspirationId() {
        return originalAspirationId;
    }

    final public void setBehaviorId(int behaviorId) {
        this.behaviorId = behaviorId;
    }

    final public void setId(int id) {
        this.id = id;
    }

    final public void setOriginalAspirationId(int originalAspirationId) {
        this.originalAspirationId = originalAspirationId;
    }



}
