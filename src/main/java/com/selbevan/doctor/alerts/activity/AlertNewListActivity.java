/*
 * Hosts the alerts list screen. Once attached to the window, it fixes the orientation to landscape
 * on tablets and portrait on phones. onCreate sets the list layout and returns early when the
 * launching intent carries no extras.
 */
package com.selbevan.doctor.alerts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.hcp.connect.R;

public class AlertNewListActivity extends BaseFrameworkActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertnew_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        bundle.getString("data");
    }
}
