/*
 * LitePal-persisted, serializable habit entity with score, completion counters and two sort keys.
 * Once saved, identity is its id; unsaved rows compare by content.
 */
package com.mimeza.carptree.business.db.model

import util.HashUtils
import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * 习惯实体类
 */
class Behavior() : LitePalSupport(), Serializable {
    /**
     * 主键
     */
    var id: Int = 0
    /**
     * 内容，根据内容判断是否重复
     */
    var content = ""
    /**
     * 分值
     */
    var score = 1

    /**
     * 是否启用
     */
    var enabled = true

    /**
     * 状态
     */
    @Column(defaultValue = "0")
    var state = 0

    /**
     * 完成次数Count
     */
    var completeCount = 0

    /**
     * 完成天数Count
     */
    var completeDayCount = 0

    /**
     * 是否为累计习惯
     */
    @Column(defaultValue = "1", nullable = false)
    var isDaily = true

    /**
     * 今日未完成时不显示排序小
     */
    @Column(defaultValue = "0")
    var sort: Int = 0


    /**
     * 排序，值越小越靠前
     */
    @Column(defaultValue = "2147483647")
    var behaviorSort = Int.MAX_VALUE

    /**
     * Excluded from both the table and Java serialization, so it holds UI selection only and
     * resets on load.
     */
    @Transient
    @Column(ignore = true)
    var isChecked: Boolean = false

    /**
     * isDaily defaults to false here, unlike the property's own default of true.
     */
    constructor(content : String, score : Int, isDaily : Boolean = false) : this(){
        this.content = content
        this.score = score
        this.isDaily = isDaily
    }

    /**
     * Two unsaved rows (id 0) with the same content are equal; a saved row never equals an unsaved
     * one, since the ids differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Behavior) return false
        return if (this.id != 0) {
            this.id == other.id
        } else {
            this.id == other.id && this.content == other.content
        }
    }


    /**
     * Mirrors equals: a saved row hashes by id alone, an unsaved one by 0 and content, so equal
     * objects always share a hash.
     */
    override fun hashCode(): Int {
        return if (id != 0) {
            HashUtils.hash(id)
        } else {
            HashUtils.hash(id, content)
        }
    }

    override fun toString(): String {
        return "Behavior(id=$id, content='$content', score=$score, enabled=$enabled, " +
                "state=$state, completeCount=$completeCount, completeDayCount=$completeDayCount, " +
                "isDaily=$isDaily, sort=$sort,  behaviorSort=$behaviorSort,isChecked=$isChecked)"
    }

}
