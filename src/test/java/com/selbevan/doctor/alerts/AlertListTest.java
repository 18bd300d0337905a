package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.alerts.AlertScreens.alertModule;
import static com.selbevan.doctor.alerts.AlertScreens.count;
import static com.selbevan.doctor.alerts.AlertScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.popup.DashboardAlertActivity;
import com.selbevan.doctor.dashboard.popup.DashboardAlertFragment;
import com.selbevan.hcp.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The alerts module of the main container lists the stand-in's alerts by patient (Meredith
 * Grey: Jackson Avery with 5 pending alerts, one of severity 1, April Kepner with 2), and a new
 * alert reaches it through the container's socket; the dashboard's alert popup of a patient.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertListTest extends StandInTest {

    @Before
    public void signInAsMeredithGrey() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AlertScreens.indexModules();
    }

    @Test
    public void listShowsPatientsBySeverityAndANewAlertFromTheSocket() {
        ActivityController<DoctorAppContainer> controller = alertModule();
        DoctorAppContainer activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        waitUntil(() -> count(list) == 2);
        // The patient with the severity 1 alert is listed first, with a count of 5; the other
        // patient comes second.
        assertEquals("Jackson Avery", text(list, 0, R.id.name));
        assertEquals("5", text(list, 0, R.id.count));
        assertEquals("April Kepner", text(list, 1, R.id.name));
        // The container shows the search-view header fragment in its header slot.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_header_container)
                instanceof FragmentCommonSearchViewHeader);

        JsonObject alert = new JsonObject();
        alert.addProperty("userId", "doc-1");
        alert.addProperty("patientId", "pat-2");
        alert.addProperty("severity", 2);
        alert.addProperty("type", "vital");
        alert.addProperty("symptom", "Heart rate");
        alert.addProperty("message", "Resting heart rate 118 bpm");
        alert.addProperty("date", "2024-05-04T09:00:00.000Z");
        alert.addProperty("status", "Pending");
        // Adding the record is the only trigger; the screen must learn of it through its socket.
        server.records().add("alerts", alert);
        // The second patient's count goes from 2 to 3.
        waitUntil(() -> "3".equals(text(list, 1, R.id.count)));
        // Closes the container so its screens and socket do not stay open after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void dashboardPopupShowsThePatientsAlertsOfItsType() {
        // The popup is opened for one patient and one alert type, passed as intent extras.
        Intent intent = new Intent(AlertScreens.context(), DashboardAlertActivity.class)
                .putExtra("patientId", "pat-2").putExtra("name", "April Kepner")
                .putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_HT);
        DashboardAlertActivity popup = Robolectric.buildActivity(DashboardAlertActivity.class, intent).setup().get();
        RecyclerView list = popup.findViewById(R.id.recycleview_container);
        // One row, though the patient has two alerts, because the popup shows only those of the
        // type given.
        waitUntil(() -> count(list) == 1);
        assertEquals("Dizziness", text(list, 0, R.id.symptom));
    }
}
