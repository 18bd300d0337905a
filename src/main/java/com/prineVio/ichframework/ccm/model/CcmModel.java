/*
 * Holds one CCM activity as a plain bean: every field starts at its Java default (null, 0 or
 * false) and is read and written through a matching getter and setter that neither checks nor
 * converts. Implementing Serializable lets an instance travel through Java serialization, so the
 * field names and types are part of that stored form.
 */
package com.prineVio.ichframework.ccm.model;

import java.io.Serializable;

/**
 * One CCM activity of a patient: its type, the provider who spent the minutes, the date
 * (server format), billable or not, and whether a user entered it (custom) or the platform logged it.
 */
public class CcmModel implements Serializable {

    private String id;
    private String activityType;
    private String comments;
    /**
     * The date stays the server's string; nothing here parses it, so its format is whatever the
     * server sent or a caller set.
     */
    private String date;
    /**
     * A plain int with no range check; an unset activity reads 0, and setMinutes stores a negative
     * value as it is.
     */
    private int minutes;
    private boolean billable;
    /**
     * False until set, so an activity built without setCustom counts as one the platform logged.
     */
    private boolean custom;
    private String patientId;
    private String patientName;
    private String providerId;
    private String providerName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isBillable() {
        return billable;
    }

    public void setBillable(boolean billable) {
        this.billable = billable;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
