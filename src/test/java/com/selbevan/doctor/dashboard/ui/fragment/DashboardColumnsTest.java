/*
 * Covers the column chooser on a tablet-sized configuration. The test signs in, builds the
 * container and waits for patient rows, then opens the header menu and picks its third entry to
 * reach the chooser. It checks the initial ticks, turns the alerts column off and submits. It then
 * asserts the alerts view is hidden at once and polls the server's column record until the change
 * is saved, with the other columns left on.
 */
package com.selbevan.doctor.dashboard.ui.fragment;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.CcmDashboardTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * On the tablet dashboard, the header menu's "customize" opens the column chooser
 * (CustomPopup) with the columns saved on the stand-in; turning the alerts column off hides it on
 * the dashboard and is saved on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class DashboardColumnsTest extends StandInTest {

    @Test
    public void turningAColumnOffHidesItAndIsSaved() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // The alerts view is captured before any change so that the same view can be checked after
        // submit.
        View alerts = container.findViewById(R.id.alerts);
        View header = container.findViewById(R.id.search_header_container);
        // Waiting for rows ensures the dashboard has loaded before the header menu is opened.
        waitUntil(() -> ((ViewGroup) container.findViewById(R.id.rv_patient_list)).getChildCount() > 0);

        header.findViewById(R.id.search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = CcmDashboardTest.listIn(Screens.latestPopup());
        // Position 2 is the menu's "customize" entry; the click is sent with a null view and the
        // adapter's item id for that position.
        menu.performItemClick(null, 2, menu.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the newest popup is the column chooser that the menu entry opened.
        View columns = Screens.latestPopup();
        assertTrue(((CheckBox) columns.findViewById(R.id.cb_graph_vitals)).isChecked());
        assertTrue(((CheckBox) columns.findViewById(R.id.cb_alerts)).isChecked());
        // A click toggles the checked box, so alerts goes from on to off.
        columns.findViewById(R.id.cb_alerts).performClick();
        columns.findViewById(R.id.btn_submit).performClick();

        // Hiding happens during the submit click itself, so no wait is needed here.
        assertEquals(View.GONE, alerts.getVisibility());
        // Saving to the server happens later than the click, so the record is polled until alerts
        // reads false.
        waitUntil(() -> !saved().get("alerts").getAsBoolean());
        // Only the toggled column may change: discharge and the vitals graph must still be saved
        // as on.
        assertTrue(saved().get("discharge").getAsBoolean());
        assertTrue(saved().getAsJsonObject("graphs").get("vitals").getAsBoolean());
        controller.pause().stop().destroy();
    }

    /** The columns the stand-in keeps for the user. */
    private static JsonObject saved() {
        // Fetches the column record each time it is called, so every poll sees the latest saved
        // state.
        return server.records().byId("dashboardColumns", "columns-1");
    }
}
