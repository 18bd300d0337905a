package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.activites.ReadStatusActivity;
import com.prineVio.ichframework.inbox.views.adapter.ChatViewHolder;
import com.selbevan.doctor.Screens;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A thread picked in the inbox (opened from the main container's drawer) shows its
 * messages, its "mark read" action marks it read on the server, and a reply is posted and shown;
 * an empty reply, or one without a thread, is refused. A message of the user says who has
 * read it, and a tap shows the read status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxThreadTest extends InboxTest {

    @Test
    public void threadShowsItsMessagesMarksReadAndTakesAReply() throws Exception {
        InboxMessageThreadActivity activity = openThread(0);
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        // The adapter can still be null just after setup, so it is checked before the count. Three
        // is the number of messages in thread 0.
        waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 3);
        // The list's pick has marked the patient's message read: it is unread again for the action.
        waitUntil(() -> "Read".equals(field("messages", "delivery-3", "status")));
        // This partial update sets back only the status field. Without it, the assertion after the
        // click would already hold from the list's pick, and would pass even if the action did
        // nothing.
        JsonObject unread = new JsonObject();
        unread.addProperty("status", "UnRead");
        server.records().update("messages", "delivery-3", unread);
        activity.findViewById(R.id.action_mark_read).performClick();
        // The server field is read only after the confirmation toast shows, which signals that the
        // request has completed.
        waitUntil(() -> activity.getString(R.string.msg_marked_read).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Read", field("messages", "delivery-3", "status"));

        EditText reply = activity.findViewById(R.id.edit_response);
        reply.setText("Take it again tomorrow morning.");
        activity.findViewById(R.id.btnSend).performClick();

        // The reply counts as posted once a fourth item appears. After layOut, the last child view
        // is taken as the newest message.
        waitUntil(() -> chat.getAdapter().getItemCount() == 4);
        layOut(chat);
        TextView last = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.my_inbox_message_body);
        assertEquals("Take it again tomorrow morning.", last.getText().toString());
        // Exactly one comment with the reply's text must exist, so a reply saved twice also fails.
        assertEquals(1, server.records().list("comments", c -> "Take it again tomorrow morning.".equals(Records.text(c, "message"))).size());
    }

    @Test
    public void emptyReplyAndReplyWithoutThreadAreRefused() throws Exception {
        InboxMessageThreadActivity activity = openThread(1);
        // Nothing has been typed. The refusal toast is read right away, with no wait.
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.plz_add_msg), ShadowToast.getTextOfLatestToast());

        // No screen of the program opens a thread without an id: the thread screen is opened by hand.
        InboxMessageThreadActivity noThread = Robolectric.buildActivity(InboxMessageThreadActivity.class,
                new Intent(activity, InboxMessageThreadActivity.class).putExtra("msg_subject", "")).setup().get();
        ((EditText) noThread.findViewById(R.id.edit_response)).setText("Hello");
        // This screen was given only an empty subject extra and no thread id, though its text
        // field holds "Hello".
        noThread.findViewById(R.id.btnSend).performClick();
        assertEquals(activity.getString(R.string.unable_to_send_msg), ShadowToast.getTextOfLatestToast());
        // No comment with "Hello" exists on the server, so the refusal stopped the message before
        // it was stored.
        assertTrue(server.records().list("comments", c -> "Hello".equals(Records.text(c, "message"))).isEmpty());
    }

    @Test
    public void messageOfAYearAgoShowsItsDate() throws Exception {
        // Builds a timestamp one year before now, in UTC. The pattern ends in a literal Z with
        // milliseconds, matching the form the record's "created" field is written in.
        String yearAgo = ZonedDateTime.now(ZoneOffset.UTC).minusYears(1)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        JsonObject created = new JsonObject();
        created.addProperty("created", yearAgo);
        // The date is changed before the thread opens, so the screen loads the changed record.
        // Thread 2 holds just one message, as the wait for a count of 1 shows.
        server.records().update("comments", "comment-5", created);
        InboxMessageThreadActivity activity = openThread(2);
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 1);
        layOut(chat);
        TextView time = ((ChatViewHolder) chat.getChildViewHolder(chat.getChildAt(0))).timeDate;
        // The expected text comes from passing the same timestamp to
        // DateUtils.getDateTimeInShortFormat rather than from a fixed string, so it holds whatever
        // now is.
        assertEquals(DateUtils.getDateTimeInShortFormat(yearAgo), time.getText().toString());
    }

    @Test
    public void readMessageShowsItsReadersAndOpensTheReadStatus() throws Exception {
        InboxMessageThreadActivity activity = openThread(2);
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 1);
        layOut(chat);
        TextView seenBy = chat.getChildAt(0).findViewById(R.id.seen_by);
        // The line is the read_by string, one space, then the reader's name.
        assertEquals(activity.getString(R.string.read_by) + " Meredith Grey", seenBy.getText().toString());

        seenBy.performClick();
        // Screens.openNext gives the screen that the tap on the readers line started.
        ReadStatusActivity screen = (ReadStatusActivity) Screens.openNext(activity);
        RecyclerView readers = screen.findViewById(R.id.recycleview);
        // The readers list needs layOut before its first child can be read.
        layOut(readers);
        assertEquals(1, readers.getAdapter().getItemCount());
        assertEquals("Meredith Grey", ((TextView) readers.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
