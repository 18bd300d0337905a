package com.selbevan.doctor.dashboard.model;

/**
 * A patient found by the search header.
 */
public class PatientSearchModel {

    private String id;
    private String fullName;
    private String age;
    private String imageURL;
    private boolean active;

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

    public boolean isActive() {
        return active;
    }
}
