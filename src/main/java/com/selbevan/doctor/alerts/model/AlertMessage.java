/*
 * Data holder that Gson fills from one entry of an alert-list reply, with each field bound to its
 * JSON key by @SerializedName. Most setters return this so calls can be chained, but setDoctor and
 * setSeverityDetail return void. Fields keep their initial values when a key is absent from the
 * JSON: null for strings and objects, 0 for ints and false for the boolean.
 */
package com.selbevan.doctor.alerts.model;

import com.google.gson.annotations.SerializedName;
import com.selbevan.doctor.profile.model.SeverityDetail;

import java.util.ArrayList;

public class AlertMessage {
    /**
     * Gson fills this field, but it has no getter or setter, so code outside this class cannot
     * read it.
     */
    @SerializedName("id")
    private String id = null;

    @SerializedName("patientId")
    private String patientId = null;

    public String getPatientId() {
        return patientId;
    }

    public AlertMessage setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public String getPatientName() {
        return patientName;
    }

    public AlertMessage setPatientName(String patientName) {
        this.patientName = patientName;
        return this;
    }

    @SerializedName("patientName")
    private String patientName = null;

    public String getPatientImageURL() {
        return patientImageURL;
    }

    public AlertMessage setPatientImageURL(String patientImageURL) {
        this.patientImageURL = patientImageURL;
        return this;
    }

    @SerializedName("patientImageURL")
    private String patientImageURL = null;

    @SerializedName("doctor")
    private String doctor = null;

    @SerializedName("patientAOR")
    private String patientAOR = null;

    public String getPatientAOR() {
        return patientAOR;
    }

    public AlertMessage setPatientAOR(String patientAOR) {
        this.patientAOR = patientAOR;
        return this;
    }

    /**
     * Stays 0 when the key is absent, so 0 cannot be told apart from a missing severity.
     */
    @SerializedName("alertSeverity")
    private int alertSeverity;

    public int getAlertSeverity() {
        return alertSeverity;
    }

    public AlertMessage setAlertSeverity(int alertSeverity) {
        this.alertSeverity = alertSeverity;
        return this;
    }

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("alertCount")
    private int alertCount;

    public int getAlertCount() {
        return alertCount;
    }

    public AlertMessage setAlertCount(int alertCount) {
        this.alertCount = alertCount;
        return this;
    }

    @SerializedName("alertDate")
    private String alertDate = null;

    public String getAlertDate() {
        return alertDate;
    }

    public AlertMessage setAlertDate(String alertDate) {
        this.alertDate = alertDate;
        return this;
    }

    @SerializedName("alertMessage")
    private String alertMessage = null;

    public String getAlertMessage() {
        return alertMessage;
    }

    public AlertMessage setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
        return this;
    }

    @SerializedName("alertReadStatus")
    private String alertReadStatus = null;

    public String getAlertReadStatus() {
        return alertReadStatus;
    }

    public AlertMessage setAlertReadStatus(String alertReadStatus) {
        this.alertReadStatus = alertReadStatus;
        return this;
    }

    /**
     * Nested alerts of this entry; this is null, not an empty list, when the key is missing, so
     * callers must check before iterating.
     */
    @SerializedName("alerts")
    private ArrayList<Alert> alerts = null;

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }

    public AlertMessage setAlerts(ArrayList<Alert> alerts) {
        this.alerts = alerts;
        return this;
    }

    /**
     * Only a getter is provided; the value stays false when the key is absent.
     */
    @SerializedName("patientActive")
    private boolean patientActive;

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public boolean isPatientActive() {
        return patientActive;
    }

    /**
     * Gson builds this from a nested JSON object using the field mapping declared in
     * SeverityDetail; it stays null when the key is missing.
     */
    @SerializedName("severityDetail")
    private SeverityDetail severityDetail = null;

    public SeverityDetail getSeverityDetail() {
        return severityDetail;
    }

    public void setSeverityDetail(SeverityDetail severityDetail) {
        this.severityDetail = severityDetail;
    }
}
