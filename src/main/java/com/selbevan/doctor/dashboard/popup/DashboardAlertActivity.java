/*
 * Hosts a single dashboard popup for one patient and picks its fragment, title and go-to button
 * from the alert type in the launching intent. The types are "msg", the vital or HT alert types,
 * and "calendar". onCreate reads the patient id, name and type first, because initViews and
 * addFragment both branch on the type. On phones the activity sets up its own title and cancel
 * icon; on tablets only the go-to button is wired. Pressing the button finishes the activity
 * straight away and runs the matching navigation 100 ms later through a Handler: the inbox, the
 * patient's medical summary alert tab, or the calendar.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.dashboard.model.DashboardMessages;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class  DashboardAlertActivity extends AppCompatActivity {
    private boolean isTab;
    private TextView txtViewTitle;
    private String patientId;
    private String patientName;
    /**
     * onCreate replaces this default with the intent extra, so the branches compare against
     * whatever the caller sent.
     */
    private String alertType = DashboardAlertFragment.TYPE_ALERT_VITAL;
    public static  final String MSG_PAYLOAD = "msg_payload";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The IS_TABLET resource decides the orientation: sensor landscape on tablets and sensor
        // portrait on phones.
        if (this.getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_alert);

        patientId = getIntent().getStringExtra("patientId");
        patientName = getIntent().getStringExtra("name");
        // Has to be read before initViews and addFragment, since both of them branch on it.
        alertType = getIntent().getStringExtra(DashboardAlertFragment.ALERT_TYPE);
        initViews();
        addFragment(patientId, patientName, alertType);
    }


    private void initViews() {
        isTab = Utils.isTablet(this);
        // The title and cancel icon are looked up only on phones, so on tablets txtViewTitle stays
        // null.
        if (!isTab) {
            ImageView imgCancel = findViewById(R.id.imgViewCancel);
            txtViewTitle = findViewById(R.id.txtViewTitle);
            if (alertType.equalsIgnoreCase("msg")) {
                String fName = Utils.getFirstName(patientName);
                // Puts the first name from Utils.getFirstName into the resource's format string.
                String title = String.format(getString(R.string.dashboard_unread_msg_popup_title), fName);
                txtViewTitle.setText(title);
            } else if (alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_VITAL)) {
                txtViewTitle.setText(getString(R.string.alerts));
            } else if (alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_HT)) {
                txtViewTitle.setText(getString(R.string.ht_alerts));
            } else if (alertType.equalsIgnoreCase("calendar")) {
                txtViewTitle.setText(getString(R.string.calendar));
            }
            imgCancel.setOnClickListener((new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            }));
        }
        // The text is set per type. Only the alert types make the button visible, calendar hides
        // it, and msg keeps the layout's visibility.
        TextView btnGoto = findViewById(R.id.btn_dashboard_alert1);
        if (alertType.equalsIgnoreCase("msg")) {
            btnGoto.setText(getString(R.string.all_msgs));
        } else if (alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_VITAL)
                || alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_HT)) {
            btnGoto.setText(getString(R.string.all_alerts));
            btnGoto.setVisibility(View.VISIBLE);
        } else if (alertType.equalsIgnoreCase("calendar")) {
            btnGoto.setText(getString(R.string.all_appointment));
            btnGoto.setVisibility(View.GONE);
        }
        btnGoto.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                // A Handler created at click time posts to the current thread's looper, so
                // handleMessage runs 100 ms after finish() below has already been called.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (alertType.equalsIgnoreCase("msg")) {
                            gotoInbox();
                        } else if (alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_VITAL)
                                || alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_HT)) {
                            gotoAlert();
                        } else if (alertType.equalsIgnoreCase("calendar")) {
                            gotoCalander();
                        } else if (alertType.equalsIgnoreCase("ht")) {

                        }
                        return true;
                    }
                }).sendEmptyMessageDelayed(0, 100);
                finish();
            }
        }));
    }

    /**
     * Go to patient record screen with alert tab selected and set selected patient
     */
    private void gotoAlert() {
        // Saves this patient as the selected one before opening the medical summary at tab index
        // 4.
        AppSharedPref.setDoctorPatient(this, patientId);
        Utility.goToMedicalSummaryTab(this, MedicalSummaryActivity.class, 4);
    }

    private void gotoCalander() {

    }

    /**
     * Clear the unread message flag, set selected patient and go to the message screen
     */
    private void gotoInbox() {
        // Clears the unread-message flag and saves the selected patient, then broadcasts 114 with
        // the patient id.
        AppSharedPref.setDoctorDashboardUnreadMsgFlag(DashboardAlertActivity.this, false);
        AppSharedPref.setDoctorPatient(this, patientId);
        Utils.navigationDrawerActionWithDataBroadcast(DashboardAlertActivity.this, 114, patientId);
    }

    private void addFragment(String patientId, String patientName, String alertType) {
        // Stays null for any type not matched below, and then no fragment is added.
        BaseDashboardPopupFragment fragment = null;
        if (alertType.equalsIgnoreCase("msg")) {
            fragment = DashboardMsgFragment.newInstance(patientId);
            // The messages and name are set on the instance before the transaction is committed.
            setMsgData((DashboardMsgFragment) fragment);
        }
        else if(alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_HT) ||
                alertType.equalsIgnoreCase(DashboardAlertFragment.TYPE_ALERT_VITAL))
        {
            fragment = DashboardAlertFragment.newInstance(patientId, patientName, alertType);
        }
        else if(alertType.equalsIgnoreCase("calendar")) {
            // Calendar data arrives as the serializable "appointmentData" extra and is passed on
            // as a raw ArrayList.
            fragment = DashboardCalandarFragment.newInstance((ArrayList) getIntent().getSerializableExtra("appointmentData"));
        }
        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Replace removes any fragment already in the container; the tag "frag" is how it can
            // be looked up later.
            transaction.replace(R.id.container, fragment, "frag");
            transaction.commit();
        }
    }


    private void setMsgData(DashboardMsgFragment fragment){
        String patientName = getIntent().getStringExtra("name");
        String msgpayload = getIntent().getStringExtra(MSG_PAYLOAD);
        Gson gson = new Gson();
        // Parses the JSON string from the MSG_PAYLOAD extra into a DashboardMessages object with
        // Gson.
        DashboardMessages messages = gson.fromJson(msgpayload,DashboardMessages.class);
        fragment.setMessages(messages);
        fragment.setPatientName(patientName);

    }


}
