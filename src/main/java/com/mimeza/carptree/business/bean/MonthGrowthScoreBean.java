/*
 * Gson fills month as a raw string, with no parsing, and total_score as an int, each from the JSON
 * key of the same name. A missing total_score stays 0.
 */
package com.mimeza.carptree.business.bean;

import com.google.gson.annotations.SerializedName;

public class MonthGrowthScoreBean {

    @SerializedName("month")
    private String month;

    @SerializedName("total_score")
    private int total_score;

    public String getMonth() {
        return month;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    @Override
    public String toString() {
        // A new instance with nothing set prints MonthGrowthScoreBean{month=null, total_score=0}.
        return "MonthGrowthScoreBean{" +
                "month=" + month +
                ", total_score=" + total_score +
                '}';
    }
}
