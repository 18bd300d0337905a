/*
 * Hosts the settings module in the main container. After its layout is created it sets a header:
 * the user's "settings" module title, or the built-in shell_settings text when none comes back.
 * Tablets get initHeader in black, and phones get setHeader in the settings colour. On a first
 * creation only, it places SettingsMainFragment in the module list layout.
 */
package com.selbevan.doctor.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.hcp.connect.R;

/**
 * The settings module of the main container (drawer tag 128): its header and the settings menu,
 * with the chosen section beside it on tablets.
 */
public class DoctorSettingModuleContainer extends ModuleContainer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.doc_setting_module_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null title means the user's modules name no "settings" entry, so the string resource
        // stands in.
        String title = getModuleTitle(ctx, "settings");
        if (title == null) {
            title = getString(R.string.shell_settings);
        }
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_settings, title, this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_settings, title, getResources().getColor(R.color.settings_color));
        }
        // After recreation the child fragment manager restores SettingsMainFragment itself;
        // replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.modulelistlayout, new SettingsMainFragment()).commit();
        }
    }
}
