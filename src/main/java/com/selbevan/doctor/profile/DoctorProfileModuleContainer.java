/*
 * Hosts the profile module in the main container. After its layout is created it sets a header:
 * the user's "profile" module title, or the built-in my_profile text when none comes back. Tablets
 * get initHeader in black, and phones get setHeader in the profile colour. On a first creation
 * only, it places MyProfileFragment in its profile container.
 */
package com.selbevan.doctor.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.hcp.connect.R;

/**
 * The profile module of the main container (drawer tag 126): its header and the profile screen
 * (the list of sections and, on tablets, the section beside it).
 */
public class DoctorProfileModuleContainer extends ModuleContainer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_module_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null title means the user's modules name no "profile" entry, so the string resource
        // stands in.
        String title = getModuleTitle(ctx, "profile");
        if (title == null) {
            title = getString(R.string.my_profile);
        }
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_profile, title, this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_profile, title, getResources().getColor(R.color.my_profile_color));
        }
        // After recreation the child fragment manager restores MyProfileFragment itself; replacing
        // it again would discard that restored state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.profile_module_container, new MyProfileFragment()).commit();
        }
    }
}
