package com.mimeza.carptree.business.db.model;

import java.io.Serializable;
import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 习惯实体类
 * A Java bean, so both property access and getX()/setX() calls compile from Kotlin.
 */
public class Behavior extends LitePalSupport implements Serializable {
    /**
     * 主键
     */
    private int id = 0;
    /**
     * 内容，根据内容判断是否重复
     */
    private String content = "";
    /**
     * 分值
     */
    private int score = 1;

    /**
     * 是否启用
     */
    private boolean enabled = true;

    /**
     * 状态
     */
    @Column(defaultValue = "0")
    private int state = 0;

    /**
     * 完成次数Count
     */
    private int completeCount = 0;

    /**
     * 完成天数Count
     */
    private int completeDayCount = 0;

    /**
     * 是否为累计习惯
     */
    @Column(defaultValue = "1", nullable = false)
    private boolean isDaily = true;

    /**
     * 今日未完成时不显示排序小
     */
    @Column(defaultValue = "0")
    private int sort = 0;


    /**
     * 排序，值越小越靠前
     */
    @Column(defaultValue = "2147483647")
    private int behaviorSort = Integer.MAX_VALUE;

    @Column(ignore = true)
    private transient boolean isChecked = false;

    public Behavior() {
    }

    /**
     * isDaily defaults to false here, unlike the field default of true.
     */
    public Behavior(String content, int score) {
        this(content, score, false);
    }

    public Behavior(String content, int score, boolean isDaily) {
        this.content = content;
        this.score = score;
        this.isDaily = isDaily;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getCompleteCount() { return completeCount; }
    public void setCompleteCount(int completeCount) { this.completeCount = completeCount; }
    public int getCompleteDayCount() { return completeDayCount; }
    public void setCompleteDayCount(int completeDayCount) { this.completeDayCount = completeDayCount; }
    public boolean isDaily() { return isDaily; }
    public void setDaily(boolean isDaily) { this.isDaily = isDaily; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public int getBehaviorSort() { return behaviorSort; }
    public void setBehaviorSort(int behaviorSort) { this.behaviorSort = behaviorSort; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean isChecked) { this.isChecked = isChecked; }

    /**
     * A saved row (id != 0) compares by id alone. An unsaved one (id 0) must also match content.
     */
    @Override
    public boolean equals(Object other) {
        Behavior o = (Behavior) other;
        if (this.id != 0) {
            return this.id == o.id;
        } else {
            return this.id == o.id && Objects.equals(this.content, o.content);
        }
    }


    /**
     * This uses the same split as equals, so equal objects always hash equally.
     */
    @Override
    public int hashCode() {
        if (id != 0) {
            return Objects.hash(id);
        } else {
            return Objects.hash(id, content);
        }
    }

    @Override
    public String toString() {
        return "Behavior(id=" + id + ", content='" + content + "', score=" + score + ", enabled=" + enabled + ", " +
                "state=" + state + ", completeCount=" + completeCount + ", completeDayCount=" + completeDayCount + ", " +
                "isDaily=" + isDaily + ", sort=" + sort + ",  behaviorSort=" + behaviorSort + ",isChecked=" + isChecked + ")";
    }

}
