/*
 * Holds one severity bucket: an alert count, its whole-number share of a total, and a colour
 * string. The two step methods change the count by one and recompute the share.
 */
package com.selbevan.doctor.profile.model;

import com.prineVio.ichframework.Utills.LogUtils;

import java.io.Serializable;

public class SeverityInfo implements Serializable {

    private int count, percent;

    private String color;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public void increaseCountBYOne(int totalCount) {
        try {
            // A total of zero or less is only logged: count and percent stay unchanged, so no
            // division by zero occurs.
            if (totalCount <= 0) {
                LogUtils.LOGD("MD_SOCKET", "totalCount " + totalCount + "not updating percentage");
                return;
            }
            count = count + 1;
            // Integer division truncates, so a count of 2 out of a total of 3 gives 66.
            this.percent = count * 100 / totalCount;
            LogUtils.LOGD("MD_SOCKET", "totalCount " + totalCount + " count " + count + " percentage " + percent);
        } catch (Exception e) {
            LogUtils.LOGD("MD_SOCKET", "increaseCountBYOne() " + e.getMessage());
        }
    }

    public void decreaseCountBYOne(int totalCount) {
        try {
            if (totalCount <= 0) {
                LogUtils.LOGD("MD_SOCKET", "totalCount " + totalCount + "not updating percentage");
                return;
            }
            count = count - 1;
            // The count never goes below zero; decreasing from 0 keeps it at 0 and sets percent to
            // 0.
            if (count < 0) count = 0;
            this.percent = count * 100 / totalCount;
            LogUtils.LOGD("MD_SOCKET", "totalCount " + totalCount + " count " + count + " percentage " + percent);
        } catch (Exception e) {
            LogUtils.LOGD("MD_SOCKET", "decreaseCountBYOne() " + e.getMessage());
        }
    }
}
