package com.prineVio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The right drawer's live help menu: one row, tagged with the live help menu id, whose tap the
 * right drawer hands to its host.
 */
public class LiveHelpRightNavFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_right_nav, container, false);
        View row = view.findViewById(R.id.tvRightNavLiveHelp);
        // The tag lets the parent's shared click listener tell this row from its other menu rows.
        row.setTag(NavigationDrawerRightFragment.ID_MENU_LIVE_HELP);
        // Only a parent fragment that is a click listener gets the tap. Otherwise the row does
        // nothing.
        if (getParentFragment() instanceof View.OnClickListener) {
            row.setOnClickListener((View.OnClickListener) getParentFragment());
        }
        return view;
    }
}
