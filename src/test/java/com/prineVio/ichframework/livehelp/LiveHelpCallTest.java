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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.livehelp.fragments.ContactListFragment;
import com.prineVio.ichframework.livehelp.phone.LiveHelpContentPhoneFragment;
import com.prineVio.ichframework.livehelp.phone.LiveHelpFragment;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.selbevan.doctor.StandInTest;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J54: the live-help screen lists the contacts from the stand-in; calling one goes through
 * RestcommService's device and shows the in-call screen connected; a call that comes in rings on
 * the in-call screen and can be answered or declined.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpCallTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RestcommService> restcomm;
    private ServiceController<RestcommIncallService> inCall;
    private ActivityController<AppCompatActivity> host;

    /** Signed in, with live help running. */
    @Before
    public void startLiveHelp() {
        signIn("doc-1");
        restcomm = Robolectric.buildService(RestcommService.class).create();
    }

    @After
    public void stopLiveHelp() {
        if (inCall != null) {
            inCall.destroy();
        }
        if (host != null) {
            host.destroy();
        }
        restcomm.destroy();
    }

    @Test
    public void callingAContactShowsTheCallConnected() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LiveHelpFragment(), LiveHelpFragment.TAG).commitNow();
        ListView contacts = contactList();
        waitUntil(() -> contacts.getAdapter().getCount() == 2);

        View derek = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Derek Shepherd", ((TextView) derek.findViewById(R.id.call_row_name)).getText().toString());
        derek.findViewById(R.id.call_row_voice).performClick();
        View callView = startInCallScreen();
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
        RCConnection answered = RestcommService.getInstance().getDevice().ringIncoming("sip:bailey@livehelp.clinic.example", false);
        View callView = startInCallScreen();
        assertEquals("Incoming call", text(callView, R.id.incall_status));
        callView.findViewById(R.id.incall_answer).performClick();
        assertEquals(RCConnection.ConnectionState.CONNECTED, answered.getState());
        assertEquals("Connected", text(callView, R.id.incall_status));
        callView.findViewById(R.id.incall_hangup).performClick();
        inCall.destroy();

        RCConnection declined = RestcommService.getInstance().getDevice().ringIncoming("sip:bailey@livehelp.clinic.example", true);
        callView = startInCallScreen();
        callView.findViewById(R.id.incall_decline).performClick();
        assertEquals(RCConnection.ConnectionState.DISCONNECTED, declined.getState());
        assertTrue(shadowOf(inCall.get()).isStoppedBySelf());
    }

    /** The contacts page of the live-help screen. */
    private ListView contactList() {
        waitUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag(LiveHelpContentPhoneFragment.TAG) != null);
        Fragment content = host.get().getSupportFragmentManager().findFragmentByTag(LiveHelpContentPhoneFragment.TAG);
        for (Fragment page : content.getChildFragmentManager().getFragments()) {
            if (page instanceof ContactListFragment) {
                return page.requireView().findViewById(R.id.live_help_list);
            }
        }
        throw new AssertionError("no contacts page");
    }

    /** Runs the in-call service the app started, as the system would, and gives its window. */
    private View startInCallScreen() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RestcommIncallService.class.getName(), started.getComponent().getClassName());
        inCall = Robolectric.buildService(RestcommIncallService.class, started).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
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
