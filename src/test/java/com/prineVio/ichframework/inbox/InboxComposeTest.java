/*
 * Drives the compose round trip by hand. The intent the compose button asks for is captured from
 * the container and used to build the compose screen. A single contact is checked in the contacts
 * fragment. The compose screen's result is passed back to the container with that same intent. The
 * list is then polled until the new thread is at its top.
 */
package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The compose button of the inbox (opened from the main container's drawer) opens the
 * compose screen; a message written there to a contact picked from the contacts starts a
 * thread, which the list shows first once the screen has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxComposeTest extends InboxTest {

    @Test
    public void composedMessageStartsAThreadShownFirstInTheList() {
        BaseListview list = openInbox();
        DoctorAppContainer activity = controller.get();

        activity.findViewById(R.id.compose).performClick();
        // Robolectric does not launch started activities, so the requested intent is taken from
        // the shadow and the compose screen is built from it; the same object is reused when the
        // result is delivered.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        InboxComposeActivity compose = Robolectric.buildActivity(InboxComposeActivity.class, request).setup().get();
        compose.findViewById(R.id.to_et).performClick();
        // Idling the main looper lets the work posted by the tap run, so the fragment tagged
        // contacts can then be found.
        shadowOf(Looper.getMainLooper()).idle();
        ContactFragment contacts = (ContactFragment) compose.getSupportFragmentManager().findFragmentByTag("contacts");
        ListView contactList = contacts.requireView().findViewById(R.id.contact_list);
        // The adapter is only set once the contacts have loaded, so the test waits for it before
        // reading rows.
        waitUntil(() -> contactList.getAdapter() != null);
        // Every row is set, not just the wanted one, so any row already checked ends up unchecked
        // and exactly one name is picked.
        for (int i = 0; i < contactList.getCount(); i++) {
            contactList.setItemChecked(i, "Alex Karev".equals(contactList.getItemAtPosition(i)));
        }
        contacts.requireView().findViewById(R.id.done).performClick();
        // The done button puts the checked name into the recipient field; this assertion confirms
        // the pick reached the compose screen before sending.
        assertEquals("Alex Karev", ((TextView) compose.findViewById(R.id.to_et)).getText().toString());
        ((EditText) compose.findViewById(R.id.subject_et)).setText("Wound check");
        ((EditText) compose.findViewById(R.id.body_et)).setText("Please send a photo of the wound.");
        compose.findViewById(R.id.btnSend).performClick();
        // The result code is read only once the screen is finishing, since sending does not close
        // it at once.
        waitUntil(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        // The container gets the result here only because it is handed over explicitly, with the
        // original request intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(compose).getResultIntent());

        // The new thread appears in the list later, so the test polls until position 0 carries the
        // subject just sent.
        waitUntil(() -> "Wound check".equals(((InboxMessage) list.getItemAtPosition(0)).getSubject()));
        InboxMessage thread = (InboxMessage) list.getItemAtPosition(0);
        assertEquals("Please send a photo of the wound.", thread.getMessage());
        assertTrue(thread.getParticipants().contains("Alex Karev"));
    }
}
