package com.prineVio.ichframework.livehelp;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.setting.DoctorSettingModuleContainer;
import com.selbevan.doctor.setting.SettingContainerActivity;
import com.selbevan.standin.Records;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * From the settings row (tag 128) of the main container's drawer, whose menu leads with live
 * help for a live-help user: the call settings screen shows the settings saved in the stand-in and
 * saves changed ones; a forwarding switched on without a valid phone number is refused. The screen
 * is tall enough for every drawer row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LiveHelpSettingsTest extends StandInTest {

    private ActivityController<DoctorAppContainer> controller;
    private Activity activity;

    /**
     * Opens the settings module from the drawer, taps its live-help row and waits for the saved
     * cell phone forwarding to show on the call settings screen.
     */
    @Before
    public void openSettings() throws Exception {
        // Sign in before the container is built, so the settings menu leads with the live-help row
        // this setup taps.
        LiveHelpCallTest.signInWithLiveHelp();
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(128).performClick();
        // All three must hold: the module swap, its view and the inflated list each appear only as
        // the main looper runs.
        waitUntil(() -> container.moduleContainer instanceof DoctorSettingModuleContainer
                && container.moduleContainer.getView() != null
                && container.moduleContainer.getView().findViewById(R.id.list) != null);
        ListView menu = container.moduleContainer.getView().findViewById(R.id.list);
        // A ListView creates no child rows until it is laid out, so getChildAt(0) would be null
        // without this.
        Screens.layOut(menu);
        View liveHelpRow = menu.getChildAt(0);
        assertEquals("Live help", ((TextView) liveHelpRow.findViewById(R.id.titletv)).getText().toString());
        menu.performItemClick(liveHelpRow, 0, 0);
        activity = Screens.openNext(container);
        assertTrue(activity instanceof SettingContainerActivity);
        waitUntil(() -> "(202) 456-1111".contentEquals(text(R.id.cell_phone_edittext)));
    }

    /** Closes the screens opened, so their receivers hear no later test's broadcasts. */
    @After
    public void close() {
        // Finish the settings screen first, then take the container through its whole life cycle.
        activity.finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void savedSettingsShowAndAChangeIsSaved() {
        assertTrue(((CompoundButton) activity.findViewById(R.id.cell_phone_switch)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.home_phone_switch)).isChecked());

        ((CompoundButton) activity.findViewById(R.id.emergency_switch)).setChecked(true);
        ((TextView) activity.findViewById(R.id.emergency_edittext)).setText("(202) 456-1414");
        activity.findViewById(R.id.tv_ms_setting_save).performClick();

        waitUntil(() -> activity.getString(R.string.call_forward_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 of forwardNumbers is the emergency entry here; index 1 is the cell phone.
        JsonObject emergency = forwardNumber(2);
        assertEquals("(202) 456-1414", Records.text(emergency, "number"));
        assertTrue(emergency.get("active").getAsBoolean());
    }

    @Test
    public void activeForwardingWithAnInvalidNumberIsRefused() {
        ((TextView) activity.findViewById(R.id.cell_phone_edittext)).setText("12345");
        activity.findViewById(R.id.tv_ms_setting_save).performClick();

        // A refused save still shows a toast, so any toast ends the wait and the next line checks
        // its text.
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
