package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A provider of the user's accounts, selected when the "providers" view shows that provider's
 * patients.
 */
public class Doctors implements Serializable {

    private String id;
    private String fullName;
    private boolean selected;
    /**
     * The JSON key differs from the field name in case, so the annotation is needed for it to
     * match.
     */
    @SerializedName("OOOVacation")
    private boolean oooVacation;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the provider is out of the office. */
    public boolean isOOOVacation() {
        return oooVacation;
    }
}
