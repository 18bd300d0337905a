/*
 * A read-only record of one patient on a patient-list page. Gson fills it from the server's JSON,
 * and the rest of the app reads it through the getters only, because there are no setters or
 * constructor.
 */
package com.selbevan.doctor.patientmanagement.model;

import com.google.gson.annotations.SerializedName;
import com.prineVio.ichframework.medicalsummary.model.Programs;

import java.util.List;

/**
 * One patient of a patient-list page (PatientModel.patients).
 */
public class Patients {

    private String id;
    private String fullName;
    private String doctorName;
    /** yyyy-MM-dd */
    private String birthDate;
    /**
     * Kept as the server's text, and not computed here from birthDate.
     */
    private String age;
    private String sex;
    private String aor;
    /**
     * Gson maps the JSON key "imageURL" onto this field; without the annotation it would look for
     * "imageUrl" and leave the field null.
     */
    @SerializedName("imageURL")
    private String imageUrl;
    private String readmitRisk;
    private List<Programs> programs;
    /**
     * Stays false when the JSON has no such key.
     */
    private boolean active;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getAor() {
        return aor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReadmitRisk() {
        return readmitRisk;
    }

    public List<Programs> getPrograms() {
        return programs;
    }

    public boolean isActive() {
        return active;
    }
}
