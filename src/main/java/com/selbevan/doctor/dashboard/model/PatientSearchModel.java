package com.selbevan.doctor.dashboard.model;

/**
 * A patient found by the search header.
 */
public class PatientSearchModel {

    private String id;
    private String fullName;
    private String age;
    private String imageURL;
    private String active;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAge() {
        return age;
    }

    public String getImageURL() {
        return imageURL;
    }

    /** Whether the patient is active, as text ("true" or "false"). */
    public String isActive() {
        // Text, not a boolean: test it with "true".equals(...), which also copes with null.
        return active;
    }
}
