/*
 * Shows one alert's details on its own screen by hosting an AlertNewDetailFragment, locked to
 * landscape on tablets and portrait on phones. On a fresh start, onCreate passes the item_id and
 * patient_id intent extras to a new fragment; after recreation it finds the restored fragment
 * instead. Pressing Up returns RESULT_OK with the fragment's alerts text in the alerts extra, then
 * finishes.
 */
package com.selbevan.doctor.alerts.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.doctor.alerts.model.AlertMessage;
import com.selbevan.hcp.connect.R;

public class AlertNewDetailActivity extends BaseFrameworkActivity {

    /**
     * Kept so the Up handler can read the fragment's alerts. It is assigned in both branches of
     * onCreate.
     */
    private AlertNewDetailFragment fragment;
    String patientId = null;

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // IS_TABLET is a resource boolean, so the orientation follows the resource set chosen for
        // this device.
        if(getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertnew_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        if(getIntent() != null) {
            patientId = getIntent().getStringExtra("patient_id");
        }

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity.
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString("item_id",
                    getIntent().getStringExtra("item_id"));

            if(getIntent() != null) {
                patientId = getIntent().getStringExtra("patient_id");
                arguments.putString("patient_id",
                        getIntent().getStringExtra("patient_id"));
            }

            fragment = new AlertNewDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.alertnew_detail_container, fragment)
                    .commit();

        } else {
            // After recreation the fragment manager has already re-added the fragment, so only the
            // reference is recovered from its container.
            fragment = (AlertNewDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.alertnew_detail_container);
        }
    }



    /**
     * Parses a JSON string into a single AlertMessage with Gson, using the TypeToken as the target
     * type. Gson returns null when data is null.
     */
    private AlertMessage fromStringToList(String data) {
        Gson gson = new Gson();
        AlertMessage alertMessage = gson.fromJson(data, new TypeToken<AlertMessage>() {
        }.getType());
        return alertMessage;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            if(fragment != null) {
                String alertData = fragment.getAlertsAsString();
                // A null result is sent as an empty string, so the caller finds an alerts extra
                // whenever a fragment exists.
                if(alertData == null) {
                    alertData = "";
                }

                intent.putExtra("alerts", alertData);
            }

            // RESULT_OK is returned even when there is no fragment; in that case the intent
            // carries no alerts extra.
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
