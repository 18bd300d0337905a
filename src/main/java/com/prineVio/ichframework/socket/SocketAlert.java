/*
 * A plain holder that Gson fills by field name and that offers only getters.
 * BadgeHelper.increaseAlertCount reads its patient id to raise that patient's alert count.
 */
package com.prineVio.ichframework.socket;

/**
 * Gson model of an "alert" socket event: a new alert raised for one of the provider's patients.
 */
public class SocketAlert {
    private String id;
    /**
     * Key of the per-patient alert count in BadgeHelper; a null id is counted under a null key,
     * which HashMap allows.
     */
    private String patientId;
    private String message;
    private String date;
    /**
     * An int, so an event without a severity reads as 0.
     */
    private int severity;
    private String status;
    private String type;
    private String symptom;
    /**
     * An event without this key reads as false.
     */
    private boolean active;

    public String getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getSeverity() {
        return severity;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getSymptom() {
        return symptom;
    }

    public boolean isActive() {
        return active;
    }
}
