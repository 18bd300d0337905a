package com.selbevan.doctor.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.hcp.connect.R;

/**
 * The reports module of the main container (drawer tag 127): its header, titled by the user's
 * "reports" module; the app has no report screens, so the module says there is nothing to show.
 */
public class ReportModuleContainer extends ModuleContainer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_module_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes only from the user's "reports" module; no string resource stands in
        // here.
        String title = getModuleTitle(ctx, "reports");
        // Tablets pass this module to initHeader; phones colour the header with app_color.
        if (Utils.isTablet(getActivity())) {
            initHeader(R.drawable.draw_icon_scrapbook, title, this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_scrapbook, title, getResources().getColor(R.color.app_color));
        }
    }
}
