/*
 * Exercises the main container after signIn: modules opened by drawer row, by broadcast and by
 * data broadcast; the drawer badge counts; and log out. The expected badge numbers are worked out
 * from the server records by dashboardAlerts and unreadMessages, not written in. A record added on
 * the server must then raise the matching count by one once doc-1 has joined. Logging out must
 * start LoginActivity and clear the session token.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.community.ui.common.CommunityContainer;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.support.SupportMenuFragment;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.AlertModuleContainer;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Through the main container: modules open from the drawer, the header menu's
 * broadcast and in-module links, and back returns to the dashboard; the drawer's alert and
 * message counts come from the stand-in and follow its socket events; log out ends the session
 * and brings the login screen back. The screen is tall enough for every drawer row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class MainContainerTest extends StandInTest {

    private ActivityController<DoctorAppContainer> open() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        return Robolectric.buildActivity(DoctorAppContainer.class).setup();
    }

    private static String title(DoctorAppContainer container) {
        return ((TextView) container.findViewById(R.id.titleView)).getText().toString();
    }

    private static String badge(DoctorAppContainer container, int moduleTag) {
        // Drawer rows are found by their module tag, so the int is boxed and matched against each
        // row's Integer tag.
        View row = container.findViewById(R.id.nav_recycle_view).findViewWithTag(moduleTag);
        return ((TextView) row.findViewById(R.id.badgeCount)).getText().toString();
    }

    /** The pending alerts of the dashboard's patients: doc-1's view shows every patient of its practices. */
    private int dashboardAlerts() {
        // The accounts field is turned into JSON text, and each alert's patient counts when that
        // text contains the patient's accountId; only Pending alerts are counted.
        String practices = server.records().byId("alertViews", "view-1").get("accounts").toString();
        return server.records().list("alerts", alert -> "Pending".equals(Records.text(alert, "status")) && practices.contains(
                Records.text(server.records().byId("patients", Records.text(alert, "patientId")), "accountId"))).size();
    }

    /** The messages patients sent doc-1 that it has not read. */
    private int unreadMessages() {
        // A message counts when it is addressed to doc-1, its sender exists as a patient record,
        // and its status is anything other than "Read".
        return server.records().list("messages", message -> "doc-1".equals(Records.text(message, "userId"))
                && server.records().byId("patients", Records.text(message, "from")) != null
                && !"Read".equals(Records.text(message, "status"))).size();
    }

    @Test
    public void modulesOpenFromTheDrawerTheHeaderMenuAndLinksAndBackGoesToTheDashboard() {
        ActivityController<DoctorAppContainer> controller = open();
        DoctorAppContainer container = controller.get();

        // Tag 122 is the community row; the title view must change along with the module.
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(122).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.moduleContainer instanceof CommunityContainer);
        assertEquals("Community", title(container));

        Utility.navigationDrawerActionBroadcast(container, 130);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.moduleContainer instanceof SupportMenuFragment);
        assertEquals("Support", title(container));

        // The data broadcast carries pat-2, which must be stored as the current patient while the
        // alerts module opens.
        Utils.navigationDrawerActionWithDataBroadcast(container, 100, "pat-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.moduleContainer instanceof AlertModuleContainer);
        assertEquals("pat-2", AppSharedPref.getDoctorPatient(container));

        // Back goes straight to the dashboard, not to support or community, which were opened
        // before.
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.moduleContainer instanceof DoctorDashboardModuleContainer);
        controller.pause().stop().destroy();
    }

    @Test
    public void drawerCountsComeFromTheStandInAndFollowItsSocketEvents() {
        ActivityController<DoctorAppContainer> controller = open();
        DoctorAppContainer container = controller.get();
        int alerts = dashboardAlerts();
        int messages = unreadMessages();
        // The badges fill asynchronously, so the test waits on the alert badge before reading the
        // message badge.
        waitUntil(() -> String.valueOf(alerts).equals(badge(container, 100)));
        assertEquals(String.valueOf(messages), badge(container, 114));
        // Records are added only after the server reports that doc-1 has joined; otherwise the
        // pushed event could arrive before the container listens.
        waitUntil(() -> server.joined("doc-1"));

        JsonObject alert = new JsonObject();
        alert.addProperty("userId", "doc-1");
        alert.addProperty("patientId", "pat-2");
        alert.addProperty("severity", 2);
        alert.addProperty("type", "vital");
        alert.addProperty("date", "2024-05-04T09:00:00.000Z");
        alert.addProperty("status", "Pending");
        // Adding the record is what makes the server push the event, so the badge must rise to one
        // more than the count taken earlier.
        server.records().add("alerts", alert);
        waitUntil(() -> String.valueOf(alerts + 1).equals(badge(container, 100)));
        JsonObject message = new JsonObject();
        message.addProperty("userId", "doc-1");
        message.addProperty("from", "pat-2");
        message.addProperty("message", "Is my new dose right?");
        message.addProperty("status", "UnRead");
        // "UnRead" is not "Read", so this message also counts toward the unread total.
        server.records().add("messages", message);
        waitUntil(() -> String.valueOf(messages + 1).equals(badge(container, 114)));
        controller.pause().stop().destroy();
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionAndTheLoginComesBack() {
        ActivityController<DoctorAppContainer> controller = open();
        DoctorAppContainer container = controller.get();

        container.findViewById(R.id.logoutText).performClick();

        // The started intent is resolved through the package manager, so the check is on the
        // activity that would actually open.
        Intent next = shadowOf(container).getNextStartedActivity();
        assertEquals("com.selbevan.doctor.login.LoginActivity",
                container.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The session token must be gone after logout.
        assertNull(UserPreference.getSessionToken(container));
        controller.pause().stop().destroy();
    }
}
