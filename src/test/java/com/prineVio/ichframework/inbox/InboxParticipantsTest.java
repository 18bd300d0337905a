/*
 * Checks the participants screen of an inbox thread. The list leaves out the signed-in user.
 * Adding a contact forwards the thread, grows both the list and the server's participant record,
 * and the call dialog opens from a participant's name only for one who was active when the list
 * loaded. Threads are opened through InboxTest's openThread, and each screen is taken through
 * Screens.openNext after its button's click.
 */
package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.Participant;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prineVio.ichframework.inbox.views.fragments.MsgParticipantsFragment;
import com.selbevan.doctor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The participants action of a thread picked in the inbox lists the thread's participants
 * (the user left out); forwarding the thread to a colleague picked among the contacts who are not
 * in it yet adds them, and the list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxParticipantsTest extends InboxTest {

    @Test
    public void participantsAreListedAndAForwardAddsTheColleague() throws Exception {
        InboxMessageThreadActivity thread = openThread(1);
        thread.findViewById(R.id.action_participants).performClick();
        MsgParticipantsActivity activity = (MsgParticipantsActivity) Screens.openNext(thread);
        ListView participants = activity.findViewById(R.id.listview_recipients);
        // With the user left out, a thread between two people lists a single participant.
        waitUntil(() -> participants.getAdapter() != null && participants.getAdapter().getCount() == 1);
        assertEquals("April Kepner", ((Participant) participants.getAdapter().getItem(0)).getName());

        activity.findViewById(R.id.addParticipants).performClick();
        MsgParticipantsFragment fragment = (MsgParticipantsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_inbox_info);
        // The contact picker is a child fragment of the participants fragment, added under the tag
        // contact1 once the add button is clicked.
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentByTag("contact1") != null);
        ContactFragment contacts = (ContactFragment) fragment.getChildFragmentManager().findFragmentByTag("contact1");
        ListView contactList = contacts.requireView().findViewById(R.id.contact_list);
        waitUntil(() -> contactList.getAdapter() != null);
        // Items are collected with getItemAtPosition, so the checks below compare the adapter's
        // own objects, here strings, against the names.
        ArrayList<Object> names = new ArrayList<>();
        for (int i = 0; i < contactList.getCount(); i++) {
            names.add(contactList.getItemAtPosition(i));
        }
        assertFalse("a participant is offered", names.contains("April Kepner"));
        contactList.setItemChecked(names.indexOf("Derek Shepherd"), true);
        // Done forwards the thread to the checked contact; the list then reloads to two rows, a
        // toast confirms it, and thread-2's record on the server lists doc-2.
        contacts.requireView().findViewById(R.id.done).performClick();

        waitUntil(() -> participants.getAdapter().getCount() == 2);
        assertEquals(activity.getString(R.string.message_added), ShadowToast.getTextOfLatestToast());
        assertTrue(server.records().byId("threads", "thread-2").getAsJsonArray("participants").toString().contains("doc-2"));
    }

    @Test
    public void onlyAnActiveParticipantsNameOpensTheCall() throws Exception {
        JsonObject inactive = new JsonObject();
        inactive.addProperty("active", false);
        // Marking pat-3 inactive before the thread opens makes the list load that participant as
        // inactive.
        server.records().update("patients", "pat-3", inactive);
        InboxMessageThreadActivity thread = openThread(2);
        thread.findViewById(R.id.action_participants).performClick();
        MsgParticipantsActivity activity = (MsgParticipantsActivity) Screens.openNext(thread);
        ListView participants = activity.findViewById(R.id.listview_recipients);
        waitUntil(() -> participants.getAdapter() != null && participants.getAdapter().getCount() == 2);
        // the stand-in runs for the whole class: Alex Karev is active again once listed
        inactive.addProperty("active", true);
        // Restoring the flag after the list has loaded leaves the shown row inactive, while the
        // shared server records return to what the other tests expect.
        server.records().update("patients", "pat-3", inactive);
        // Laying the list out creates its row views, so their name views can be clicked.
        Screens.layOut(participants);

        assertEquals("Alex Karev", ((Participant) participants.getAdapter().getItem(1)).getName());
        // With no dialcall fragment after the idle, the inactive row's name does nothing even
        // though the server now has that participant active; the first row's name then opens the
        // call dialog.
        participants.getChildAt(1).findViewById(R.id.my_inbox_sender_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialcall"));
        participants.getChildAt(0).findViewById(R.id.my_inbox_sender_name).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialcall") != null);
    }
}
