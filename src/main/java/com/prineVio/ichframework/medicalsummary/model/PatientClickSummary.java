package com.prineVio.ichframework.medicalsummary.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the patient a provider picked in a list: who it is and how to reach them, as the
 * patient summary answer sends it.
 */
public class PatientClickSummary {

    /**
     * Fields are bound by their SerializedName keys, so the fields can be renamed freely. Missing
     * keys stay null, and there are no setters.
     */
    @SerializedName("patientId")
    private String patientId;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("aor")
    private String aor;
    @SerializedName("gender")
    private String gender;

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAor() {
        return aor;
    }

    public String getGender() {
        return gender;
    }
}
