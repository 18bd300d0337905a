/*
 * Shows a profile menu with a personal-info row and a contact-info row, and hands each tap to the
 * owning MyProfileFragment, which loads the matching content. onCreateView inflates the layout and
 * calls getUIControls, which looks up the views, attaches both click handlers and, on tablets,
 * marks the personal row as selected. On tablets, each tap also restyles both rows so that only
 * the tapped row carries the app colour with white text and arrow. setNotifyFagmentManager must be
 * called before either row is tapped, because both handlers call that field with no null check.
 */
package com.selbevan.doctor.profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class ProfileListFragment extends Fragment {
    View view;
    TextView txtPersonalInfo, txtContactInfo;
    ListView listView;
    private Context mContext;
    /**
     * Callback target for row taps; it is set only through setNotifyFagmentManager and is read by
     * both click handlers.
     */
    MyProfileFragment notifyFagmentManager;
    private RelativeLayout cv_personalInfo, cv_contactInfo;
    ImageView forwardArrowPersonal, forwardArrowContact;
    private ArrayList<String> listTitle = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. It is stored in the field
        // before getUIControls runs, because every lookup there searches this view.
        view = inflater.inflate(R.layout.mp_profile_list_fragment, container, false);
        getUIControls();
        return view;
    }

    void getUIControls() {
        txtPersonalInfo = view.findViewById(R.id.txtPersonalInfo);
        txtContactInfo = view.findViewById(R.id.txtContactInfo);
        cv_personalInfo = view.findViewById(R.id.cv_personalInfo);
        cv_contactInfo = view.findViewById(R.id.cv_contactInfo);
        forwardArrowPersonal = view.findViewById(R.id.forwardArrowPersonal);
        forwardArrowContact = view.findViewById(R.id.forwardArrowContact);
        // Both handlers close over the fields assigned just above, so they must be attached after
        // those lookups.
        personalInfoCVClick(cv_personalInfo);
        contactInfoCVClick(cv_contactInfo);
        // Tablet start state shows personal info as selected. Only the personal row's text and
        // arrow are recoloured here; the contact row's text and arrow keep their layout colours
        // until the first tap.
        if (Utils.isTablet(getActivity())) {
            cv_personalInfo.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
            cv_contactInfo.setBackgroundColor(getResources().getColor(R.color.white));
            txtPersonalInfo.setTextColor(getResources().getColor(R.color.white));
            forwardArrowPersonal.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        }

    }

    void personalInfoCVClick(RelativeLayout cv) {
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablet only: highlights the personal row and resets the contact row to white
                // with grey text and a dark arrow.
                if (Utils.isTablet(getActivity())) {
                    cv_contactInfo.setBackgroundColor(getResources().getColor(R.color.white));
                    cv_personalInfo.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
                    txtPersonalInfo.setTextColor(getResources().getColor(R.color.white));
                    txtContactInfo.setTextColor(getResources().getColor(R.color._gray));
                    forwardArrowContact.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black_66), android.graphics.PorterDuff.Mode.SRC_IN);
                    forwardArrowPersonal.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

                }

                // Runs on phones and tablets alike, after any restyling.
                notifyFagmentManager.loadPersonalInfoFragment();

            }
        });
    }

    void contactInfoCVClick(RelativeLayout cv) {
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the personal-row styling: the contact row takes the highlight and the
                // personal row is reset.
                if (Utils.isTablet(getActivity())) {
                    cv_contactInfo.setBackgroundColor(getResources().getColor(R.color.doctor_app_color));
                    cv_personalInfo.setBackgroundColor(getResources().getColor(R.color.white));
                    txtPersonalInfo.setTextColor(getResources().getColor(R.color._gray));
                    txtContactInfo.setTextColor(getResources().getColor(R.color.white));
                    forwardArrowContact.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                    forwardArrowPersonal.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black_66), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                // Passes the fixed key "contact_info" to the owner, unlike the personal row, which
                // calls a dedicated method.
                notifyFagmentManager.contactInfoClickListner("contact_info");

            }
        });
    }

    /**
     * Wires this list to its owner; both click handlers depend on this being called first.
     */
    public void setNotifyFagmentManager(MyProfileFragment notifyFagmentManager) {
        this.notifyFagmentManager = notifyFagmentManager;
    }
}
