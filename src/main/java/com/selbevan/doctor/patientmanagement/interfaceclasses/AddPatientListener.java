/*
 * Two no-argument callbacks, for adding a patient and filtering patients.
 */
package com.selbevan.doctor.patientmanagement.interfaceclasses;

public interface AddPatientListener {
     public void addPatient();
     public void filterPatients();
}
