package com.selbevan.doctor.timetracker.model;

/**
 * A provider who may log CCM minutes: id and full name (the add dialog's provider spinner).
 */
public class ProviderModel {

    /**
     * Both fields have setters, so a provider can be built by hand as well as parsed.
     */
    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
