package com.prineVio.ichframework.livehelp;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.livehelp.fragments.ContactListFragment;
import com.prineVio.ichframework.livehelp.phone.LiveHelpContentPhoneFragment;
import com.prineVio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.restcomm.android.sdk.RCConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * From the live-help row (tag 124) of the main container's drawer: the live-help screen lists
 * the contacts from the stand-in; calling one goes through RestcommService's device and shows the
 * in-call screen connected; a call that comes in rings on the in-call screen and can be answered
 * or declined. The screen is tall enough for every drawer row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LiveHelpCallTest extends StandInTest {

    /**
     * The application is used to read the services the app started and to reach its window
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RestcommService> restcomm;
    /**
     * This field stays null until startInCallScreen runs, and is replaced each time a call screen
     * is started.
     */
    private ServiceController<RestcommIncallService> inCall;
    /**
     * Set only by openLiveHelp; teardown checks it for null.
     */
    private ActivityController<DoctorAppContainer> host;

    /** Signed in as a user with live help, with live help running as the login starts it. */
    @Before
    public void startLiveHelp() {
        signInWithLiveHelp();
        // Only create is run here; stopLiveHelp destroys the service after each test.
        restcomm = Robolectric.buildService(RestcommService.class).create();
    }

    /**
     * Gives doc-1 the live-help module ("video") in the stand-in and signs it in; the live-help
     * flag is set as the login screen sets it for a user with that module.
     */
    static void signInWithLiveHelp() {
        JsonObject user = server.records().byId("users", "doc-1");
        JsonArray modules = user.getAsJsonArray("modules");
        JsonElement liveHelp = JsonParser.parseString("{\"key\": \"video\", \"title\": \"Live Help\"}");
        // contains compares JSON elements by value, so a record that already holds this module is
        // left as it is.
        if (!modules.contains(liveHelp)) {
            modules.add(liveHelp);
            JsonObject fields = new JsonObject();
            fields.add("modules", modules);
            // The whole modules array is written back as the one changed field.
            server.records().update("users", "doc-1", fields);
        }
        signIn("doc-1");
        AppSharedPref.setLiveHelpFlag(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stopLiveHelp() {
        // The in-call service exists only if a test reached the call screen, so it is destroyed
        // only when set.
        if (inCall != null) {
            inCall.destroy();
        }
        if (host != null) {
            // The container is taken back through pause and stop before destroy, as in a normal
            // lifecycle.
            host.pause().stop().destroy();
        }
        restcomm.destroy();
    }

    @Test
    public void callingAContactShowsTheCallConnected() {
        ListView contacts = openLiveHelp();
        waitUntil(() -> contacts.getAdapter().getCount() == 2);

        // Passing a null convertView makes the adapter build a fresh row, so its views can be read
        // without laying out the ListView.
        View derek = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Derek Shepherd", ((TextView) derek.findViewById(R.id.call_row_name)).getText().toString());
        derek.findViewById(R.id.call_row_voice).performClick();
        View callView = startInCallScreen();
        // Idling the main looper runs the work that was posted, so the connection and the window
        // settle before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        RCConnection call = RestcommService.getInstance().getDevice().getLiveConnection();
        assertEquals("derek.shepherd@livehelp.clinic.example", call.getPeer());
        assertEquals(RCConnection.ConnectionState.CONNECTED, call.getState());
        assertEquals("Derek Shepherd", text(callView, R.id.incall_name));
        assertEquals("Connected", text(callView, R.id.incall_status));
        assertNotNull(callView.findViewById(R.id.callStatus));
        assertEquals(View.VISIBLE, callView.findViewById(R.id.incall_hangup).getVisibility());
    }

    @Test
    public void incomingCallCanBeAnsweredOrDeclined() {
        openLiveHelp();
        // ringIncoming gives the ringing connection, so its state can be checked after the answer
        // tap.
        RCConnection answered = RestcommService.getInstance().getDevice().ringIncoming("sip:bailey@livehelp.clinic.example", false);
        View callView = startInCallScreen();
        assertEquals("Incoming call", text(callView, R.id.incall_status));
        callView.findViewById(R.id.incall_answer).performClick();
        assertEquals(RCConnection.ConnectionState.CONNECTED, answered.getState());
        assertEquals("Connected", text(callView, R.id.incall_status));
        callView.findViewById(R.id.incall_hangup).performClick();
        // The first call's service is destroyed so the second ring starts a fresh one.
        // startInCallScreen then points the field at the new service.
        inCall.destroy();

        RCConnection declined = RestcommService.getInstance().getDevice().ringIncoming("sip:bailey@livehelp.clinic.example", true);
        callView = startInCallScreen();
        callView.findViewById(R.id.incall_decline).performClick();
        assertEquals(RCConnection.ConnectionState.DISCONNECTED, declined.getState());
        // Declining makes the in-call service stop itself, as the shadow records.
        assertTrue(shadowOf(inCall.get()).isStoppedBySelf());
    }

    /** Opens the main container, taps the drawer's live-help row and gives the contacts page. */
    private ListView openLiveHelp() {
        host = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = host.get();
        // The row is found by tag 124. Finding it relies on the drawer being laid out, which the
        // h1000dp height allows.
        container.findViewById(R.id.nav_recycle_view).findViewWithTag(124).performClick();
        // isAdded is required as well, because the container's child fragment manager is used
        // right after.
        waitUntil(() -> container.moduleContainer instanceof LiveHelpContainer
                && container.moduleContainer.isAdded());
        FragmentManager module = container.moduleContainer.getChildFragmentManager();
        waitUntil(() -> module.findFragmentByTag(LiveHelpContentPhoneFragment.TAG) != null);
        Fragment content = module.findFragmentByTag(LiveHelpContentPhoneFragment.TAG);
        // The contacts page is picked by type among the content fragment's children. If none is
        // found, an AssertionError is thrown.
        for (Fragment page : content.getChildFragmentManager().getFragments()) {
            if (page instanceof ContactListFragment) {
                return page.requireView().findViewById(R.id.live_help_list);
            }
        }
        throw new AssertionError("no contacts page");
    }

    /** Runs the in-call service the app started, as the system would, and gives its window. */
    private View startInCallScreen() {
        // getNextStartedService takes the next queued start. Checking its class makes any other
        // service started first fail the test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RestcommIncallService.class.getName(), started.getComponent().getClassName());
        // The service is built from the app's own intent and started with flags 0 and start id 1.
        inCall = Robolectric.buildService(RestcommIncallService.class, started).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        // The in-call window is the view, among those added to the window manager, that holds
        // incall_status.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.incall_status) != null) {
                return view;
            }
        }
        throw new AssertionError("no in-call window");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
