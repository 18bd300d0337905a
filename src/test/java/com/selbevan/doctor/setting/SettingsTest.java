package com.selbevan.doctor.setting;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.webview.FullScreenWebViewActivity;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J50 to J52: the settings module (tag 128) on a phone: its menu and the services' status read
 * from the stand-in, the notification settings and the preferences, saved on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    private AppCompatActivity host;

    @Before
    public void openSettings() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DoctorSettingModuleContainer()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the menu's row and returns the section's screen. */
    private Activity openSection(int position) throws Exception {
        ListView menu = host.findViewById(R.id.list);
        menu.performItemClick(menu.getChildAt(position), position, 0);
        return Screens.openNext(host);
    }

    private static void setStatus(String status) {
        JsonObject fields = new JsonObject();
        fields.addProperty("status", status);
        server.records().update("statusComponents", "status-1", fields);
    }

    @Test
    public void menuAndServiceStatusFollowTheStandIn() {
        ListView menu = host.findViewById(R.id.list);
        assertEquals(2, menu.getCount());
        waitUntil(() -> "Status connected".contentEquals(host.findViewById(R.id.appStatusIv).getContentDescription()));

        setStatus("major_outage");
        try {
            openSettings();
            waitUntil(() -> "Status not connected".contentEquals(host.findViewById(R.id.appStatusIv).getContentDescription()));
        } finally {
            setStatus("operational");
        }
        host.findViewById(R.id.appStatusLayout).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(FullScreenWebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void notificationChannelIsSwitchedAndSaved() throws Exception {
        Activity section = openSection(0);
        ListView notifications = section.findViewById(R.id.list);
        waitUntil(() -> notifications.getCount() == 3);
        notifications.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, section.findViewById(R.id.notification_sms).getVisibility());
        CompoundButton email = section.findViewById(R.id.notification_email);
        assertFalse(email.isChecked());

        email.setChecked(true);
        section.findViewById(R.id.saveChanges).performClick();
        waitUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = server.records().byId("notificationSettings", "notif-1")
                .getAsJsonArray("notifications").get(1).getAsJsonObject();
        assertTrue(saved.get("email").getAsBoolean());
    }

    @Test
    public void preferencesAreReadAndSaved() throws Exception {
        Activity section = openSection(1);
        Spinner severity = section.findViewById(R.id.spnServerity);
        waitUntil(() -> section.findViewById(R.id.common_layout).getVisibility() != View.VISIBLE);
        assertEquals("All", severity.getSelectedItem());

        severity.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        section.findViewById(R.id.btnMetric).performClick();
        shadowOf(section).clickMenuItem(R.id.menu_save);
        waitUntil(() -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject meredith = server.records().byId("users", "doc-1");
        assertEquals("3", Records.text(meredith, "alertSeverity"));
        assertEquals("metric", Records.text(meredith, "unitPreference"));
        assertEquals("metric", AppSharedPref.getUnitMeasurement(section));
    }
}
