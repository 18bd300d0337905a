package com.selbevan.doctor.patientmanagement.program;

import org.json.JSONArray;

/**
 * Receives the ids of checked programs when Done is pressed.
 */
public interface IProgramsSelected {
    // getting all selected programs after done click
    void onProgramsSelected(JSONArray selectedProgramIds);
}
