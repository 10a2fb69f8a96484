package com.mimeza.carptree.business.db.model

import util.HashUtils
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class RecordBehavior : LitePalSupport() {
    /**
     * 主键
     */
    var id = 0

    /**
     * 对应habit表behavior_id,如果id为0，就是临时习惯
     */
    var behaviorId: Int = 0

    /**
     * 对应record表id
     */
    var recordId: Int = 0

    /**
     * 分值
     */
    var score: Int = 1

    /**
     * 日记
     */
    var diaryText: String = ""

    /**
     * 记录时间
     */
    var time: Int = 0

    /**
     * 次数
     */
    @Column(defaultValue = "1", nullable = false)
    var count: Int = 1

    /**
     * 习惯总分
     */
    var totalScore: Int = 1

    /**
     * 默认未选中 多选显示
     */
    @Transient
    @Column(ignore = true)
    var isSelected = false

    /**
     * 习惯内容
     */
    var content: String = ""

    /**
     * 反序列二级缓存
     */
    @Transient
    @Column(ignore = true)
    var behavior: Behavior?= null

    fun isTempBehavior() = behaviorId == 0

    /**
     * 计算保存 totalScore
     */
    fun calculateTotalScore() {
        // For example, score 2 with count 3 gives a totalScore of 6.
        this.totalScore = this.score * this.count
    }

    /**
     * A saved row (id != 0) compares by id; an unsaved one (id 0) only equals itself, so two
     * rows checked before either is saved stay apart.
     */
    override fun equals(other: Any?): Boolean {
        return other is RecordBehavior && id == other.id && (id != 0 || this === other)
    }

    override fun hashCode(): Int {
        return HashUtils.hash(id)
    }

    /**
     * totalScore is recomputed on every save, so any value assigned directly is overwritten.
     */
    override fun save(): Boolean {
        calculateTotalScore()
        return super.save()
    }
}
