/*
 * Hosts the live-help screen inside the module container. The view inflates a layout with a body
 * slot, and the header is set up in the tablet style or the phone style. A LiveHelpFragment is
 * placed in that body only on a fresh start.
 */
package com.prineVio.ichframework.livehelp.tablet;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.livehelp.phone.LiveHelpFragment;
import com.prineVio.ichframework.navigation.header.ModuleContainer;

/**
 * The live-help module of the main container (drawer tag 124): the header and the live-help
 * screen ({@link LiveHelpFragment}).
 */
public class LiveHelpContainer extends ModuleContainer {

    /** What a call needs; the main container asks for them when video is enabled. */
    public static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.live_help_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablets get the header through initHeader, with this container and black; phones use
        // setHeader with the app colour.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.icon_call_phone, getString(R.string.live_help), this, R.color.black);
        } else {
            setHeader(R.drawable.icon_call_phone, getString(R.string.live_help),
                    getResources().getColor(R.color.app_color));
        }
        // After recreation the child manager restores the LiveHelpFragment under its TAG, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.live_help_container_body, new LiveHelpFragment(), LiveHelpFragment.TAG)
                    .commit();
        }
    }
}
