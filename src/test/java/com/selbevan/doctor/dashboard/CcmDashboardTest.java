/*
 * Tests the CCM dashboard on a landscape tablet configuration. openCcmDashboard reuses the
 * monitoring test's sign-in and dashboard, then switches via the header navigator. The single test
 * runs its steps in a fixed order on one activity: it checks the minutes, stars a patient, sorts,
 * opens the report, switches months, and finally changes account. Later steps depend on the state
 * earlier steps leave behind, such as the saved star and the emptied started-activity queue. row
 * and minutes look rows up by patient name among the children already laid out. listIn finds the
 * item list inside a popup for every menu step.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * The dashboard header's navigator opens the CCM dashboard with its patients' minutes from
 * the stand-in; a star is saved and, with the complex and new icons, still shown after the menu's
 * sort by name, the menu's report opens a PDF of the month's minutes, the left arrow shows the
 * month before, the right arrow this month again also after the screen was left, and choosing the
 * other account shows its (empty) list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CcmDashboardTest extends StandInTest {

    /** Opens the monitoring dashboard, then the CCM dashboard from its header's navigator. */
    static ActivityController<DoctorAppContainer> openCcmDashboard() {
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        DoctorAppContainer container = controller.get();
        container.findViewById(R.id.dashboardNavigationIcon).performClick();
        // Waits for the recycler to exist and to hold at least one child, because the CCM screen
        // replaces the dashboard after the click.
        waitUntil(() -> container.findViewById(R.id.ccnDashboardRecyclerView) != null
                && ((ViewGroup) container.findViewById(R.id.ccnDashboardRecyclerView)).getChildCount() > 0);
        return controller;
    }

    private static String minutes(DoctorAppContainer container, String name, int id) {
        View row = row(container, name);
        // Returns null rather than failing when the row is missing. A waitUntil that compares with
        // equals then keeps polling while the list reloads.
        return row == null ? null : MonitoringDashboardTest.text(row, id);
    }

    /** The row of the patient with that name. */
    private static View row(DoctorAppContainer container, String name) {
        RecyclerView list = container.findViewById(R.id.ccnDashboardRecyclerView);
        // Only children already laid out are searched, so a patient scrolled out of view yields
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(MonitoringDashboardTest.text(list.getChildAt(i), R.id.patientName))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void patientsStarReportMonthAndAccount() {
        ActivityController<DoctorAppContainer> controller = openCcmDashboard();
        DoctorAppContainer container = controller.get();
        RecyclerView list = container.findViewById(R.id.ccnDashboardRecyclerView);
        assertEquals("April Kepner", MonitoringDashboardTest.text(list.getChildAt(0), R.id.patientName));
        assertEquals("12", minutes(container, "April Kepner", R.id.tv_billable));
        assertEquals("18", minutes(container, "April Kepner", R.id.tv_total_minutes));
        assertEquals("45", minutes(container, "Jackson Avery", R.id.tv_billable));

        // Row 0 is the patient whose record the next line expects, so its star must reach the
        // server with the doctor's id.
        list.getChildAt(0).findViewById(R.id.starImageView).performClick();
        waitUntil(() -> server.records().byId("patients", "pat-2").getAsJsonArray("flaggedBy").toString().contains("doc-1"));
        container.findViewById(R.id.search_header_container).findViewById(R.id.search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sortMenu = listIn(Screens.latestPopup());
        // Menu position 2 opens the sort dialog, and choosing rb_name reloads the list in name
        // order.
        sortMenu.performItemClick(null, 2, sortMenu.getItemIdAtPosition(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_name).performClick();
        waitUntil(() -> list.getChildCount() > 0);
        // The star, complex and new icons are read after the sort, so they must survive the list
        // being rebuilt.
        ImageView star = row(container, "April Kepner").findViewById(R.id.starImageView);
        assertEquals(R.drawable.icon_star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(container, "Jackson Avery").findViewById(R.id.iv_complex_flag).getVisibility());
        assertEquals(View.VISIBLE, row(container, "April Kepner").findViewById(R.id.iv_new_flag).getVisibility());

        // Empties the started-activity queue. Otherwise getNextStartedActivity below would return
        // an older intent instead of the report.
        while (shadowOf(container).getNextStartedActivity() != null) {
            // drops what the container started before, such as the overlay permission screen
        }
        container.findViewById(R.id.search_header_container).findViewById(R.id.search_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = listIn(Screens.latestPopup());
        // Menu position 0 opens the month's report as a data URL.
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        waitUntil(() -> shadowOf(container).peekNextStartedActivity() != null);
        Intent report = shadowOf(container).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        String url = report.getDataString();
        assertTrue(url.startsWith("data:application/pdf;base64,"));
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF text survives decoding
        // intact for the startsWith and contains checks.
        String pdf = new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // The expected line adds 45 billable and 5 non-billable to give 50 minutes.
        assertTrue(pdf.contains("Jackson Avery: 45 billable, 5 non-billable, 50 minutes"));

        container.findViewById(R.id.imgLeft).performClick();
        // The month before lists 65 billable minutes for this patient. minutes returning null
        // keeps the wait polling while the list reloads.
        waitUntil(() -> "65".equals(minutes(container, "Jackson Avery", R.id.tv_billable)));
        // Leaves and returns to the screen before the right arrow, so the month must still be
        // known after the restart.
        controller.pause().stop().restart().resume();
        container.findViewById(R.id.imgRight).performClick();
        waitUntil(() -> "45".equals(minutes(container, "Jackson Avery", R.id.tv_billable)));

        ((View) container.findViewById(R.id.tv_account_name).getParent()).performClick();
        RecyclerView accounts = Screens.latestPopup().findViewById(R.id.rv_accounts_list);
        // The popup's recycler has no children until it is laid out, and getChildAt needs them.
        Screens.layOut(accounts);
        // Position 1 is the other account, which has no patients, so the empty-list view must
        // appear.
        accounts.getChildAt(1).performClick();
        waitUntil(() -> container.findViewById(R.id.tv_no_data_found).getVisibility() == View.VISIBLE);
        // Searched from the decor view, because the account name sits in the container's window
        // and not in the list.
        assertEquals("Seattle Grace Clinic", MonitoringDashboardTest.text(container.getWindow().getDecorView(), R.id.tv_account_name));
        controller.pause().stop().destroy();
    }

    /** The list of a popup menu's items. */
    public static ListView listIn(View view) {
        // Depth-first search that returns the first ListView found, the view itself included, or
        // null if the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
