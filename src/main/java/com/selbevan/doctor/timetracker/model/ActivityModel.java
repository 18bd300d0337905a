package com.selbevan.doctor.timetracker.model;

import java.io.Serializable;

/**
 * One slice of the time-by-activity chart: an activity's name, its minutes and its colour
 * (an ARGB int). Serializable, as the chart hands its slices to TimeByActivityDialog in a Bundle.
 */
public class ActivityModel implements Serializable {

    /**
     * Every field must stay Serializable for the Bundle hand-off; String and int are.
     */
    private String activityName;
    private int minutes;
    /**
     * This is a colour value, not a resource id; the legend passes it straight to
     * setBackgroundColor.
     */
    private int color;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
