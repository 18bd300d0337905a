/*
 * Shows a vital-sign graph for one patient. The intent supplies a patient id, an alert model and a
 * vital-alert flag, which pass unchanged to VitalGraphFragment. Tablets lock to sensor landscape
 * and phones to sensor portrait, and on phones a close image finishes the activity.
 */
package com.selbevan.doctor.dashboard;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.profile.model.AlertModel;
import com.selbevan.hcp.connect.R;

public class DashboardVitalGraphActivity extends AppCompatActivity implements VitalGraphFragment.OnFragmentInteractionListener {

    private boolean isTab;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Orientation is chosen when the window attaches, using the IS_TABLET resource. initViews
        // uses Utils.isTablet instead; the two checks are separate.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_vital_graph);

        String patientId = getIntent().getStringExtra("patientId");
        boolean isVitalAlert = getIntent().getBooleanExtra("vitalAlert",false);
        // Null when the extra is absent; the fragment then receives a null model.
        AlertModel alertModel = (AlertModel) getIntent().getSerializableExtra("alertModel");
        addGraphFragment(patientId,alertModel,isVitalAlert);
        initViews();

    }

    private void initViews(){
        this.isTab = Utils.isTablet(this);

        // Returning here on tablets means the tablet layout need not contain imgViewCancel.
        if (isTab){
            return;
        }

        ImageView close = findViewById(R.id.imgViewCancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addGraphFragment(String patientId,AlertModel vitalModel,boolean isVitalAlert){
        VitalGraphFragment vitalGraphFragment = VitalGraphFragment.newInstance(patientId,vitalModel,isVitalAlert);
        // onCreate runs again after recreation, so any restored graph fragment is replaced by a
        // new one built from the same intent extras.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,vitalGraphFragment,"graph").commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
