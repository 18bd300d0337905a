package com.selbevan.doctor.dashboard.callback;

import com.selbevan.doctor.dashboard.model.PatientInfo;

/**
 * Told by a CCM dashboard row: a tap on the patient (open the record when state is true, the
 * patient action popup when false) or on the star flag.
 */
public interface CallTimeTrackingInterface {

    void callTimeTracker(boolean state, String patientId, String patientName, PatientInfo info);

    void setFlag(String patientId, boolean isCCMFlag);
}
