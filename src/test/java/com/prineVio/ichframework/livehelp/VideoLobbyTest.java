package com.prineVio.ichframework.livehelp;

import static com.prineVio.ichframework.livehelp.StandInSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.prineVio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.standin.Records;
import com.selbevan.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * J23: the video lobby dialog lists the visits waiting for the signed-in provider from the
 * stand-in, with the summary by provider; asking a patient to check in saves the status and the
 * row shows it; starting the call of a checked-in patient calls the visit's meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLobbyTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void lobbyListsVisitsSavesAStatusAndStartsACall() {
        StandInSession.signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoLobbyListFragment lobby = new VideoLobbyListFragment();
        lobby.show(activity.getSupportFragmentManager(), "videolobby");

        RecyclerView list = waitForView(lobby, R.id.videoLobbyRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Spinner summary = lobby.requireView().findViewById(R.id.patientSpinner);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals(2, summary.getAdapter().getCount());

        View kepner = row(list, "April Kepner");
        TextView action = kepner.findViewById(R.id.startCall);
        assertEquals("Request check-in", action.getText().toString());
        action.performClick();

        waitUntil(() -> "Check-in requested".contentEquals(
                ((TextView) row(list, "April Kepner").findViewById(R.id.checkedInStatus)).getText()));
        assertEquals("checkInRequested",
                Records.text(server.records().byId("videoLobby", "lobby-2"), "attendeeStatus"));

        // Starting the call of a checked-in patient puts the visit on board and calls its meeting.
        ServiceController<RestcommService> restcomm = Robolectric.buildService(RestcommService.class).create();
        row(list, "Jackson Avery").findViewById(R.id.startCall).performClick();
        waitUntil(() -> "In call".contentEquals(
                ((TextView) row(list, "Jackson Avery").findViewById(R.id.checkedInStatus)).getText()));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("meeting-lobby-1", call.getStringExtra(RestcommIncallService.EXTRA_PEER));
        assertTrue(call.getBooleanExtra(RestcommIncallService.EXTRA_VIDEO, false));
        restcomm.destroy();
    }

    private static <T extends View> T waitForView(VideoLobbyListFragment fragment, int id) {
        waitUntil(() -> fragment.getView() != null);
        return fragment.requireView().findViewById(id);
    }

    /** The laid-out row of the patient. */
    private static View row(RecyclerView list, String patientName) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (patientName.contentEquals(((TextView) row.findViewById(R.id.patientName)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + patientName);
    }
}
