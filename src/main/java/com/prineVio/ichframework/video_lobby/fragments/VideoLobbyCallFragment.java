/*
 * Shows the live help video layout as a plain fragment; it only inflates that layout and passes
 * onViewCreated to the superclass.
 */
package com.prineVio.ichframework.video_lobby.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

public class VideoLobbyCallFragment extends Fragment {

    public VideoLobbyCallFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.live_help_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
