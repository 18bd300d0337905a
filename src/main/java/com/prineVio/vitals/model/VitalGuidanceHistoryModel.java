package com.prineVio.vitals.model;

/**
 * Gson model for one reading of a vital (e.g. "Weight", "BloodPressure_Systolic") with the
 * guidance it gave.
 */
public class VitalGuidanceHistoryModel {

    private String vital;
    private String date;
    /**
     * The value is kept as the string received. Parse it before comparing readings.
     */
    private String value;
    private String unit;
    private String title;
    /**
     * The guidance of this reading comes with it in the same answer.
     */
    private VitalGuidanceModel guidance;

    public String getVital() {
        return vital;
    }

    /**
     * When the reading was taken, in server form.
     */
    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VitalGuidanceModel getGuidance() {
        return guidance;
    }
}
