package com.selbevan.doctor.dashboard.model;

/**
 * One slice of the CCM "time by activity" chart: the activity, its colour ("#RRGGBB"), its
 * minutes in the month and its share of all minutes in percent.
 */
public class CCMChartModel {

    private String activity;
    private String color;
    private String minutes;
    /**
     * The share in percent, e.g. 25.0 for an activity with 30 of 120 minutes. The minutes stay
     * text, so parse them before adding or comparing.
     */
    private double percent;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public double getPercent() {
        return percent;
    }
}
