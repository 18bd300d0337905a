/*
 * Adapts the framework profile-image helper to the add-patient screen, sending permission requests
 * through that activity and checking the network before a photo upload.
 */
package com.selbevan.doctor.patientmanagement.utils;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.ProfileImageHelper;
import com.selbevan.doctor.patientmanagement.activity.AddPatientActivity;
import com.selbevan.hcp.connect.R;

public class PatientProfileImageHelper extends ProfileImageHelper {
    /**
     * ctx must be an AddPatientActivity here, or the cast throws ClassCastException.
     */
    @Override
    public void setActivity() {
        ((AddPatientActivity) ctx).requestPermissions(0);
    }

    @Override
    public void uploadPhoto() {

        // When offline, a dialog explains the failure and the method returns early.
        if (!Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload), ctx.getResources().getString(R.string.image_upload_fail_network_error));
            return;
        }
    }
}
