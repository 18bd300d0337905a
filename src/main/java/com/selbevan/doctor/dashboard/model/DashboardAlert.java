package com.selbevan.doctor.dashboard.model;

/**
 * An alert of a patient as the dashboard's alert popup lists it.
 */
public class DashboardAlert {

    private String id;
    private String date;
    private String message;
    private String resolvedBy;
    /**
     * A primitive int, so an alert whose severity was never set reads 0, outside the 1 to 4 range.
     */
    private int severity;
    private String status;
    private String symptom;
    private String type;

    public String getId() {
        return id;
    }

    /** When the alert was raised, a server string (UTC). */
    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getResolvedBy() {
        return resolvedBy;
    }

    /** 1 (lowest) to 4. */
    public int getSeverity() {
        return severity;
    }

    public String getStatus() {
        return status;
    }

    public String getSymptom() {
        return symptom;
    }

    /** "vital", "healthtracker" or "lab". */
    public String getType() {
        return type;
    }
}
