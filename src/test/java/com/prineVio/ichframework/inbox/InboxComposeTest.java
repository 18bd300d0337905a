package com.prineVio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.fragments.InboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * J33: a message written to a patient (the compose screen opened from a patient's mail icon)
 * starts a thread, which the inbox list shows first once the screen has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxComposeTest extends InboxStandIn {

    @Test
    public void composedMessageStartsAThreadShownFirstInTheList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InboxFragment inbox = new InboxFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox).commitNow();
        BaseListview list = activity.findViewById(R.id.listview_layout);
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 15);

        HashMap<String, String> patient = new HashMap<>();
        patient.put("to", "pat-3");
        patient.put("toName", "Alex Karev");
        patient.put("action", "doc_compose");
        // The inbox module starts the compose screen for the list, which reloads on its answer.
        inbox.startActivityForResult(new Intent(activity, InboxComposeActivity.class).putExtra("msg_data", patient), 1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        InboxComposeActivity compose = Robolectric.buildActivity(InboxComposeActivity.class, request).setup().get();
        assertEquals("Alex Karev", ((TextView) compose.findViewById(R.id.to_et)).getText().toString());
        ((EditText) compose.findViewById(R.id.subject_et)).setText("Wound check");
        ((EditText) compose.findViewById(R.id.body_et)).setText("Please send a photo of the wound.");
        compose.findViewById(R.id.btnSend).performClick();
        waitUntil(compose::isFinishing);
        shadowOf(activity).receiveResult(request, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());

        waitUntil(() -> "Wound check".equals(((InboxMessage) list.getItemAtPosition(0)).getSubject()));
        assertEquals("Please send a photo of the wound.", ((InboxMessage) list.getItemAtPosition(0)).getMessage());
        assertTrue(((InboxMessage) list.getItemAtPosition(0)).getParticipants().contains("Alex Karev"));
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
    }
}
