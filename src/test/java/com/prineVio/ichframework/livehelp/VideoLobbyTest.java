package com.prineVio.ichframework.livehelp;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the dashboard's header in the main container: the video lobby dialog lists the
 * visits waiting for the signed-in provider from the stand-in, with the summary by provider;
 * asking a patient to check in saves the status and the row shows it; the patient's check-in
 * reaches the row through the socket, and starting that patient's call calls the visit's meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLobbyTest extends StandInTest {

    @Test
    public void lobbyListsVisitsRequestsACheckInHearsItOnTheSocketAndStartsTheCall() {
        signIn("doc-1");
        // as the login screen does for a user with the "videoLobby" module
        AppSharedPref.setVideoLobbyEnabled(RuntimeEnvironment.getApplication(), true);
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // The icon sits in the dashboard header, which may exist only once the looper has run.
        waitUntil(() -> container.findViewById(R.id.vidoLobbyContainer) != null);
        View lobbyIcon = container.findViewById(R.id.vidoLobbyContainer);
        assertEquals(View.VISIBLE, lobbyIcon.getVisibility());
        lobbyIcon.performClick();

        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.videoLobbyRecyclerView) != null);
        Dialog lobby = ShadowDialog.getLatestDialog();
        RecyclerView list = lobby.findViewById(R.id.videoLobbyRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Spinner summary = lobby.findViewById(R.id.patientSpinner);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals(2, summary.getAdapter().getCount());

        // Rows are found by patient name, not position. The action label follows the attendee
        // status: "Request check-in" before check-in, "Start call" after it.
        TextView action = row(list, "April Kepner").findViewById(R.id.startCall);
        assertEquals("Request check-in", action.getText().toString());
        action.performClick();
        waitUntil(() -> "Check-in requested".contentEquals(status(list, "April Kepner")));
        assertEquals("checkInRequested", field("videoLobby", "lobby-2", "attendeeStatus"));

        // The patient checks in on the server; the container's socket brings it to the row.
        waitUntil(() -> server.joined("doc-1"));
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("type", "checkIn");
        checkIn.addProperty("time", "2024-05-01T15:25:00.000Z");
        JsonObject fields = new JsonObject();
        fields.addProperty("lobbyStatus", "checkIn");
        fields.addProperty("attendeeStatus", "checkedIn");
        fields.add("activities", new JsonArray());
        fields.getAsJsonArray("activities").add(checkIn);
        // The update replaces the activities field with this one-entry array.
        server.records().update("videoLobby", "lobby-2", fields);
        waitUntil(() -> "Checked in".contentEquals(status(list, "April Kepner")));

        // Starting the call of the checked-in patient puts the visit on board and calls its meeting.
        ServiceController<RestcommService> restcomm = Robolectric.buildService(RestcommService.class).create();
        // Look the row up again: laying the list out after the socket update can rebind its views,
        // so the earlier row may be stale.
        TextView startCall = row(list, "April Kepner").findViewById(R.id.startCall);
        assertEquals("Start call", startCall.getText().toString());
        startCall.performClick();
        waitUntil(() -> "In call".contentEquals(status(list, "April Kepner")));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The peer is "meeting-" plus the visit id, so visit lobby-2 gives "meeting-lobby-2".
        assertEquals("meeting-lobby-2", call.getStringExtra(RestcommIncallService.EXTRA_PEER));
        assertTrue(call.getBooleanExtra(RestcommIncallService.EXTRA_VIDEO, false));
        restcomm.destroy();
        controller.pause().stop().destroy();
    }

    /** The laid-out row of the patient. */
    private static View row(RecyclerView list, String patientName) {
        // Laid out on every call, so the rows reflect the adapter's current data.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (patientName.contentEquals(((TextView) row.findViewById(R.id.patientName)).getText())) {
                return row;
            }
        }
        // Fails the test instead of returning null.
        throw new AssertionError("no row for " + patientName);
    }

    private static CharSequence status(RecyclerView list, String patientName) {
        return ((TextView) row(list, patientName).findViewById(R.id.checkedInStatus)).getText();
    }
}
