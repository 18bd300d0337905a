package com.selbevan.doctor.taskmanager.listener;

/**
 * Told the patient whose name was tapped in a task row, to show the patient popup.
 */
public interface PatientListener {
    /**
     * Gets the patient's id, not the name shown in the row.
     */
    void openPatientPopup(String patientId);
}
