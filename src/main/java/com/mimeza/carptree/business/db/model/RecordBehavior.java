package com.mimeza.carptree.business.db.model;

import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * A Java bean, so both property access and getX()/setX() calls compile from Kotlin.
 */
public class RecordBehavior extends LitePalSupport {
    /**
     * 主键
     */
    private int id = 0;

    /**
     * 对应habit表behavior_id,如果id为0，就是临时习惯
     */
    private int behaviorId = 0;

    /**
     * 对应record表id
     */
    private int recordId = 0;

    /**
     * 分值
     */
    private int score = 1;

    /**
     * 日记
     */
    private String diaryText = "";

    /**
     * 记录时间
     */
    private int time = 0;

    /**
     * 次数
     */
    @Column(defaultValue = "1", nullable = false)
    private int count = 1;

    /**
     * 习惯总分
     */
    private int totalScore = 1;

    /**
     * 默认未选中 多选显示
     */
    @Column(ignore = true)
    private transient boolean isSelected = false;

    /**
     * 习惯内容
     */
    private String content = "";

    /**
     * 反序列二级缓存
     */
    @Column(ignore = true)
    private transient Behavior behavior = null;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getBehaviorId() { return behaviorId; }
    public void setBehaviorId(int behaviorId) { this.behaviorId = behaviorId; }
    public int getRecordId() { return recordId; }
    public void setRecordId(int recordId) { this.recordId = recordId; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getDiaryText() { return diaryText; }
    public void setDiaryText(String diaryText) { this.diaryText = diaryText; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTotalScore() { return totalScore; }
    public void setTotalScore(int totalScore) { this.totalScore = totalScore; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean isSelected) { this.isSelected = isSelected; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Behavior getBehavior() { return behavior; }
    public void setBehavior(Behavior behavior) { this.behavior = behavior; }

    public boolean isTempBehavior() { return behaviorId == 0; }

    /**
     * 计算保存 totalScore
     */
    public void calculateTotalScore() {
        // For example, score 2 with count 3 gives a totalScore of 6.
        this.totalScore = this.score * this.count;
    }

    /**
     * A saved row (id != 0) compares by id; an unsaved one (id 0) only equals itself, so two
     * rows checked before either is saved stay apart.
     */
    @Override
    public boolean equals(Object other) {
        return id == ((RecordBehavior) other).id && (id != 0 || this == other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * totalScore is recomputed on every save, so any value assigned directly is overwritten.
     */
    @Override
    public boolean save() {
        calculateTotalScore();
        return super.save();
    }
}
