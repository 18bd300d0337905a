package com.selbevan.doctor.dashboard.callback;

import android.view.View;

import com.selbevan.doctor.dashboard.model.PatientInfo;

/**
 * Told by the dashboard's patient rows which patient was tapped and where.
 */
public interface PatientListCallback {

    /**
     * A tap on the row; a view tagged true (the photo) asks for the action popup instead of the
     * record.
     */
    void patientItemOnClick(View view, PatientInfo patientInfo);

    void patientAlertIconOnClick(PatientInfo patientInfo);

    /**
     * Only the call and upcoming-visit taps also pass the tapped view; the alert and mail taps
     * pass only the patient.
     */
    void patientCallIconOnClick(PatientInfo patientInfo, View item);

    void patientMailIconOnClick(PatientInfo patientInfo);

    void patientUpcomingVisitClick(PatientInfo patientInfo, View v);
}
