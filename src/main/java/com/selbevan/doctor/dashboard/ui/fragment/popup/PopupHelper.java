/*
 * Opens the patient profile popup as a side effect of construction: the constructor builds a
 * DashboardPatientProfilePopup and shows it at the anchor view right away, keeping no reference to
 * it.
 */
package com.selbevan.doctor.dashboard.ui.fragment.popup;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.selbevan.doctor.dashboard.model.PatientInfo;

public class PopupHelper {

    public PopupHelper(View anchorView, Context ccontext,
                       PatientInfo patient, PatientActionFragment.OnFragmentInteractionListener callback, FragmentManager fm) {
            new DashboardPatientProfilePopup(ccontext,patient,callback, fm).show(anchorView);
    }
}
