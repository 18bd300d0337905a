/*
 * Tests the settings module on a phone. Each test signs in, opens the main container and
 * broadcasts drawer tag 128, then waits for the module's menu list; the container is destroyed
 * after each test. Sections open from the menu as new activities through Screens.openNext. The
 * services' status comes from stored statusComponents record status-1 and shows as a coloured dot
 * with a content description. Notification settings and preferences are saved to stored records,
 * and the tests read them back.
 */
package com.selbevan.doctor.setting;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.hcp.connect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings module (drawer tag 128 of the main container) on a phone: its menu
 * and the services' status read from the stand-in; a notification's channel saved on the
 * stand-in and shown again; the preferences read and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    private ActivityController<DoctorAppContainer> controller;
    private DoctorAppContainer host;

    @Before
    public void signInAsMeredith() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        openSettings();
    }

    /** Closes the container, so its drawer receiver hears no later test's broadcasts. */
    @After
    public void closeSettings() {
        controller.pause().stop().destroy();
    }

    /** The main container on the settings module, drawer tag 128. */
    private void openSettings() {
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        host = controller.get();
        Utility.navigationDrawerActionBroadcast(host, 128);
        // menu() stays null until the module's view exists, so the wait covers both the fragment
        // swap and its inflation.
        waitUntil(() -> host.moduleContainer instanceof DoctorSettingModuleContainer && menu() != null);
    }

    private ListView menu() {
        View module = host.moduleContainer.getView();
        return module == null ? null : module.findViewById(R.id.list);
    }

    /** Taps the menu's row and returns the section's screen. */
    private Activity openSection(int position) throws Exception {
        ListView menu = menu();
        // Fires the list's item click at the position as a tap would, then takes the activity that
        // click started.
        menu.performItemClick(menu.getChildAt(position), position, 0);
        return Screens.openNext(host);
    }

    /**
     * Writes the status that the service indicator reads; the caller restores operational
     * afterwards.
     */
    private static void setStatus(String status) {
        JsonObject fields = new JsonObject();
        fields.addProperty("status", status);
        server.records().update("statusComponents", "status-1", fields);
    }

    /** The colour in the middle of the services' status dot. */
    private int statusDot() {
        // Samples the dot's centre pixel, so the colour check does not depend on the dot's edges.
        Bitmap dot = ((BitmapDrawable) ((ImageView) host.findViewById(R.id.appStatusIv)).getDrawable()).getBitmap();
        return dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
    }

    @Test
    public void menuAndServiceStatusFollowTheStandIn() {
        assertEquals(2, menu().getCount());
        // Waiting on the content description makes sure the status has loaded before the dot's
        // colour is read.
        waitUntil(() -> host.getString(R.string.status_connected).contentEquals(host.findViewById(R.id.appStatusIv).getContentDescription()));
        int green = statusDot();
        // Green counts as dominant only when it exceeds red and blue added together.
        assertTrue(Color.green(green) > Color.red(green) + Color.blue(green));

        // The finally block restores operational even if an assertion fails, so later tests start
        // from the normal status.
        setStatus("major_outage");
        try {
            // The container is rebuilt so that the new status is loaded again.
            closeSettings();
            openSettings();
            waitUntil(() -> host.getString(R.string.status_not_connected).contentEquals(host.findViewById(R.id.appStatusIv).getContentDescription()));
            int red = statusDot();
            assertTrue(Color.red(red) > Color.green(red) + Color.blue(red));
        } finally {
            setStatus("operational");
        }
        // Tapping the status opens a full-screen web page; only the started activity's class is
        // checked.
        host.findViewById(R.id.appStatusLayout).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(FullScreenWebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Taps the notification in the section's list and returns its e-mail switch. */
    private static CompoundButton openNotification(Activity section, int position) {
        ListView notifications = section.findViewById(R.id.list);
        waitUntil(() -> notifications.getCount() == 3);
        // Passing no view gives the listener only the position. The detail then shows inside the
        // same activity, which is why the switch is looked up on the section.
        notifications.performItemClick(null, position, 0);
        waitUntil(() -> section.findViewById(R.id.notification_email) != null);
        return section.findViewById(R.id.notification_email);
    }

    @Test
    public void notificationChannelIsSwitchedSavedAndShownAgain() throws Exception {
        Activity section = openSection(0);
        CompoundButton email = openNotification(section, 1);
        // For this notification the SMS switch is hidden and e-mail starts switched off.
        assertEquals(View.GONE, section.findViewById(R.id.notification_sms).getVisibility());
        assertFalse(email.isChecked());

        email.setChecked(true);
        section.findViewById(R.id.saveChanges).performClick();
        waitUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 of the stored notifications array matches list position 1, the one tapped.
        JsonObject saved = server.records().byId("notificationSettings", "notif-1")
                .getAsJsonArray("notifications").get(1).getAsJsonObject();
        assertTrue(saved.get("email").getAsBoolean());

        // Home goes back from the detail to the list, so the switch is gone until reopened;
        // reopening must show the saved state.
        shadowOf(section).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(section.findViewById(R.id.notification_email));
        assertTrue(openNotification(section, 1).isChecked());
    }

    @Test
    public void preferencesAreReadAndSaved() throws Exception {
        Activity section = openSection(1);
        Spinner severity = section.findViewById(R.id.spnServerity);
        // A hidden common layout marks loading as done; after that the severity shows its loaded
        // value.
        waitUntil(() -> section.findViewById(R.id.common_layout).getVisibility() != View.VISIBLE);
        assertEquals("All", severity.getSelectedItem());

        // the severity alone, with the seed's unit
        severity.setSelection(2);
        // Runs the main looper so the new selection is handled before the save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(section).clickMenuItem(R.id.menu_save);
        waitUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Position 2 is stored as severity "3", while the unit stays the seed's standard.
        assertEquals("3", field("users", "doc-1", "alertSeverity"));
        assertEquals("standard", AppSharedPref.getUnitMeasurement(section));

        section.findViewById(R.id.btnMetric).performClick();
        shadowOf(section).clickMenuItem(R.id.menu_save);
        // The latest toast already reads Updated from the first save, so this wait polls the
        // stored record instead.
        waitUntil(() -> "metric".equals(field("users", "doc-1", "unitPreference")));
        assertEquals("metric", AppSharedPref.getUnitMeasurement(section));
    }
}
