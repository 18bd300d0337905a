package com.selbevan.doctor.dashboard.model;

/**
 * One bar of a CCM minutes chart: its label and its value (a whole number, as text).
 */
public class MinuteChartModel {

    private String name;
    /**
     * Text, so parse it before charting, e.g. "45" becomes 45.
     */
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
