/*
 * LitePal entity linking a behavior (behaviorId) to a calendar event (eventId), caching the
 * event's title, latest start time and recurrence rule. active is not stored.
 */
package com.mimeza.carptree.business.db.model

import java.io.Serializable
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class BehaviorReminder : LitePalSupport(), Serializable {
    /**
     * 主键
     */
    var id = 0

    /**
     * 日历事件ID
     */
    var eventId = ""


    /**
     * behaviorID
     */
    var behaviorId = -1

    // 日历事件信息

    /**
     * 日历事件title
     */
    var title = ""

    /**
     * 最新开始时间
     */
    var startTime: Long = 0
    var rRule = ""

    /**
     * Ignored by LitePal, so every loaded reminder starts as true.
     */
    @Column(ignore = true)
    var active = true

    /**
     * Compares every field, including the unstored active, and requires the exact class, so a
     * subclass instance is never equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || BehaviorReminder::class.java != o.javaClass) return false

        o as BehaviorReminder

        if (id != o.id) return false
        if (eventId != o.eventId) return false
        if (behaviorId != o.behaviorId) return false
        if (title != o.title) return false
        if (startTime != o.startTime) return false
        if (rRule != o.rRule) return false
        return active == o.active
    }

    /**
     * Combines the same fields as equals with multiplier 31. startTime is folded by xor of its
     * high and low halves: 2^32+5 xor 1 gives 2^32+4, which becomes 4 as Int. Booleans map to 1231
     * and 1237, as in java.lang.Boolean.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + eventId.hashCode()
        result = 31 * result + behaviorId
        result = 31 * result + title.hashCode()
        result = 31 * result + (startTime xor (startTime ushr 32)).toInt()
        result = 31 * result + rRule.hashCode()
        result = 31 * result + if (active) 1231 else 1237
        return result
    }

    override fun toString(): String {
        return "BehaviorReminder(id=$id, eventId='$eventId', behaviorId=$behaviorId, " +
                "title='$title', startTime=$startTime, rRule='$rRule', active=$active)"
    }
}
