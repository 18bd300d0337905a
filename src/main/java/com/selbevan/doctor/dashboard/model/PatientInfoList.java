package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the dashboard's patients and how many patients the view has in all.
 */
public class PatientInfoList {

    @SerializedName("message")
    private ArrayList<PatientInfo> patientInfo;
    /**
     * The view's total, so it can exceed the size of this page's list.
     */
    private int totalCount;

    public ArrayList<PatientInfo> getPatientInfo() {
        return patientInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
