package com.selbevan.doctor.alerts.model;

/**
 * Gson model of one alert of a patient (an entry of "alerts" in the alert list and the alert
 * details): what was reported, when, how severe, and whether and by whom it was resolved.
 */
public class Alert {
    /**
     * Gson fills the fields by name, so renaming a field stops it being read.
     */
    private String id;
    private String message;
    private String date;
    /**
     * A plain number; nothing here limits its range.
     */
    private int severity;
    /** "Pending" until the alert is resolved. */
    private String status;
    private String type;
    private String symptom;
    /** The patient's active flag as text ("true" or "false"). */
    private String active;
    /**
     * Null when the reply has no resolvedBy.
     */
    private ResolvedBy resolvedBy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public ResolvedBy getResolvedBy() {
        return resolvedBy;
    }

    public void setResolvedBy(ResolvedBy resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    /**
     * Who resolved the alert ("n/a" when not known) and when.
     */
    public static class ResolvedBy {
        private String name;
        private String date;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }
    }
}
