package com.selbevan.doctor.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbevan.hcp.connect.R;

/**
 * The legal section of the settings: the terms of use and the privacy notice of the app.
 */
public class LegalSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Content comes only from the layout; nothing is loaded or saved.
        return inflater.inflate(R.layout.doc_setting_legal, container, false);
    }
}
