/*
 * Holds one page of a paged patient list: the patients on that page plus page and count figures.
 * All the figures are stored as strings, so callers must parse them before doing arithmetic.
 */
package com.selbevan.doctor.patientmanagement.model;

import java.util.ArrayList;

public class PatientModel {
    private String totalPageCount;
    /**
     * The getter returns this stored list itself rather than a copy, so changes made through it
     * alter this model.
     */
    private ArrayList<Patients> patients;
    private String totalPatientCount;
    private String currentPage;
    private String pagePatientCount;

    public String getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(String totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<Patients> getPatients() {
        return patients;
    }

    public void setPatients(ArrayList<Patients> patients) {
        this.patients = patients;
    }

    public String getTotalPatientCount() {
        return totalPatientCount;
    }

    public void setTotalPatientCount(String totalPatientCount) {
        this.totalPatientCount = totalPatientCount;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPagePatientCount() {
        return pagePatientCount;
    }

    public void setPagePatientCount(String pagePatientCount) {
        this.pagePatientCount = pagePatientCount;
    }
}
