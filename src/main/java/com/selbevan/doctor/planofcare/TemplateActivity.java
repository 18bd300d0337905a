/*
 * Shows the template list on its own screen. A TemplateFragment is added only on first creation,
 * because on recreation the fragment manager restores the earlier one. Orientation is locked by
 * device class once the window is attached.
 */
package com.selbevan.doctor.planofcare;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.hcp.connect.R;

public class TemplateActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tablets stay in landscape and phones in portrait; the sensor still chooses between the
        // two directions of that orientation.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TemplateFragment.newInstance())
                    .commitNow();
        }
    }
}
