/*
 * Reads the typed text when the voice or video button is pressed and starts a call to it through
 * RestcommUtils.
 */
package com.prineVio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.restcomm.RestcommUtils;

/**
 * Dials a number or SIP user typed in, by voice or video.
 */
public class DialPadFragment extends Fragment {

    private EditText numberView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_dial_pad, container, false);
        numberView = view.findViewById(R.id.dial_pad_number);
        view.findViewById(R.id.dial_pad_voice).setOnClickListener(v -> dial(false));
        view.findViewById(R.id.dial_pad_video).setOnClickListener(v -> dial(true));
        return view;
    }

    private void dial(boolean isVideo) {
        // Trimming makes spaces alone count as empty, e.g. " 1234 " dials "1234", while an empty
        // field starts no call.
        String number = numberView.getText().toString().trim();
        if (!number.isEmpty()) {
            // The trimmed text serves as both the call target and the name shown for it.
            RestcommUtils.makeCall(number, number, isVideo, requireContext());
        }
    }
}
