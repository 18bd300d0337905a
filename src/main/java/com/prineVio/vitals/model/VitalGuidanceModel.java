package com.prineVio.vitals.model;

import java.io.Serializable;

/**
 * Gson model for the guidance a vital reading gave: its text, plus the graph title and the
 * reading's date and value as the guidance screen shows them.
 */
public class VitalGuidanceModel implements Serializable {

    /**
     * Serializable so that a list of these can be passed as the guidance screen's "data" extra.
     */
    private String text;
    private String title;
    private String vitalDisplyDate;
    private String vitalDisplyValue;

    public String getText() {
        return text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVitalDisplyDate() {
        return vitalDisplyDate;
    }

    /**
     * The guidance screen shows the date and value strings exactly as set, so they must be set
     * already formatted.
     */
    public void setVitalDisplyDate(String vitalDisplyDate) {
        this.vitalDisplyDate = vitalDisplyDate;
    }

    public String getVitalDisplyValue() {
        return vitalDisplyValue;
    }

    public void setVitalDisplyValue(String vitalDisplyValue) {
        this.vitalDisplyValue = vitalDisplyValue;
    }
}
