/*
 * Inflates the shared list layout and sets the no-invites text as the list's empty view.
 */
package com.prineVio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The live-help invites page; it shows that there are no invites to answer.
 */
public class LiveHelpInviteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        TextView emptyView = view.findViewById(R.id.live_help_list_empty);
        emptyView.setText(R.string.livehelp_no_invites);
        ((ListView) view.findViewById(R.id.live_help_list)).setEmptyView(emptyView);
        return view;
    }
}
