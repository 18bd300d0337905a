package com.prineVio.ichframework.livehelp;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.selbevan.doctor.StandInTest;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J53: the call settings screen shows the settings saved in the stand-in and saves changed ones;
 * a forwarding switched on without a valid phone number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpSettingsTest extends StandInTest {

    private AppCompatActivity activity;

    /** Opens the settings screen and waits for the saved cell phone forwarding to show. */
    @Before
    public void openSettings() {
        signIn("doc-1");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LiveHelpSettingsFragment()).commitNow();
        waitUntil(() -> "(202) 456-1111".contentEquals(text(R.id.cell_phone_edittext)));
    }

    @Test
    public void savedSettingsShowAndAChangeIsSaved() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.cell_phone_switch)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.home_phone_switch)).isChecked());

        ((CompoundButton) activity.findViewById(R.id.emergency_switch)).setChecked(true);
        ((TextView) activity.findViewById(R.id.emergency_edittext)).setText("(202) 456-1414");
        activity.findViewById(R.id.tv_ms_setting_save).performClick();

        waitUntil(() -> activity.getString(R.string.call_forward_saved).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject emergency = forwardNumber(2);
        assertEquals("(202) 456-1414", Records.text(emergency, "number"));
        assertTrue(emergency.get("active").getAsBoolean());
    }

    @Test
    public void activeForwardingWithAnInvalidNumberIsRefused() {
        ((TextView) activity.findViewById(R.id.cell_phone_edittext)).setText("12345");
        activity.findViewById(R.id.tv_ms_setting_save).performClick();

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a valid Cell Phone number.", ShadowToast.getTextOfLatestToast());
        assertEquals("(202) 456-1111", Records.text(forwardNumber(1), "number"));
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static JsonObject forwardNumber(int index) {
        JsonObject saved = server.records().byId("callPreferences", "callpref-1");
        return saved.getAsJsonArray("forwardNumbers").get(index).getAsJsonObject();
    }
}
