package com.prineVio.vitals.model;

import java.io.Serializable;

/**
 * Gson model of one vital of a patient (the record's vitals answer): its key ("BloodPressure",
 * "Weight", ...), name, unit, the latest reading's value and date (none when never recorded) and
 * whether the patient is asked to record it (active).
 */
public class VitalsDataModel implements Serializable {

    /**
     * Serializable so that a list of these can be passed as the "LOOKUP" extra of
     * VitalsTabsViewFragment. There, vital is matched against the "key" extra, ignoring case.
     */
    private String vital;
    private String name;
    private String unit;
    private String value;
    /**
     * The date is kept as received, unformatted.
     */
    private String rawDate;
    private boolean active;

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public String getRawDate() {
        return rawDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
