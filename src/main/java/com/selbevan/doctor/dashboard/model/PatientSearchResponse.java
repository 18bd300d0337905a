package com.selbevan.doctor.dashboard.model;

import java.util.ArrayList;

/**
 * The server's answer to a patient search: the patients found.
 */
public class PatientSearchResponse {

    /**
     * The patients found, read from the answer's "message" key.
     */
    private ArrayList<PatientSearchModel> message;

    public ArrayList<PatientSearchModel> getMessage() {
        return message;
    }
}
