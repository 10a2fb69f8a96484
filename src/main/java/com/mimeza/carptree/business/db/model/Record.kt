/*
 * LitePal entity for one record whose total score is derived from its RecordBehavior rows, held in
 * an unstored cache.
 */
package com.mimeza.carptree.business.db.model

import org.litepal.LitePal
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class Record : LitePalSupport() {

    /**
     * 主键
     */
    var id: Int = 0

    /**
     * 用户id
     */
    @Column(defaultValue = "")
    var userId = ""

    /**
     * 总分
     */
    var score: Int = 0

    /**
     * 时间
     */
    var time: Int = 0

    /**
     * behaviorsText json
     */
    @Column(defaultValue = "")
    var behaviorsText: String = ""

    /**
     * 二级缓存
     */
    @Column(ignore = true)
    var behaviors = ArrayList<RecordBehavior>()

    /**
     * The score is recomputed from the cached list, which is not loaded automatically. Without
     * setupBehaviors first, an empty cache saves a score of 0.
     */
    override fun save(): Boolean {
        this.score = 0
        for (recordBehavior in behaviors) {
            this.score += recordBehavior.totalScore
        }
        return super.save()
    }

    /**
     * Replaces the cache with a fresh list of RecordBehavior rows whose recordId equals this id;
     * an unsaved record (id 0) queries recordId 0.
     */
    fun setupBehaviors() {
        val list = LitePal
            .where("recordId == ?", id.toString())
            .find(RecordBehavior::class.java)
        val newBehaviors : ArrayList<RecordBehavior> = arrayListOf()
        newBehaviors.addAll(list)
        behaviors = newBehaviors
    }
}
