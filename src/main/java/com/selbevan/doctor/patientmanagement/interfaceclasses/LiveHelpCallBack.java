/*
 * Callbacks that receive a selected patient; the summary one also takes a teamHasSilderEnabled
 * flag.
 */
package com.selbevan.doctor.patientmanagement.interfaceclasses;

import com.selbevan.doctor.patientmanagement.model.Patients;

public interface LiveHelpCallBack {
    public void callToPatient(Patients selectedPatient);

    public void callToPatientSummary(boolean teamHasSilderEnabled, Patients selectedPatient);
}
