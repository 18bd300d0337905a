/*
 * Shows a header with a back control and a title. onCreateView inflates the layout, then
 * onViewCreated fills in the title from the host activity and makes the left control finish that
 * activity.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.InboxBaseActivity;

/**
 * Header of the inbox's own screens: a back arrow that closes the screen and the title the
 * screen gives.
 */
public class MessageCommonHeaderFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // False leaves the view unattached, because the fragment manager adds it to container
        // itself.
        return inflater.inflate(R.layout.inbox_common_header, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only an InboxBaseActivity host supplies a title; under any other host the title view
        // keeps whatever text the layout gives it.
        if (getActivity() instanceof InboxBaseActivity) {
            ((TextView) view.findViewById(R.id.title)).setText(((InboxBaseActivity) getActivity()).getHeaderTitle());
        }
        view.findViewById(R.id.header_left).setOnClickListener(v -> requireActivity().finish());
    }
}
