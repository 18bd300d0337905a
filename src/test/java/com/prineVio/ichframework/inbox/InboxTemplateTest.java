package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;


/**
 * The template arrow of a thread picked in the inbox lists the user's message templates;
 * the one picked goes into the reply box, and sending it unchanged saves its use on the server.
 * A refresh of the list while offline says the network is unreachable.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTemplateTest extends InboxTest {

    private InboxMessageThreadActivity thread;
    /** The intent the thread started the template list with. */
    private Intent request;

    /** Opens the first thread of the inbox, then its template list from the arrow by the reply box. */
    private MsgChatTemplateActivity openTemplates() throws Exception {
        thread = openThread(0);
        View arrow = thread.findViewById(R.id.imgDropDown);
        // The arrow is waited for until visible before it is tapped.
        waitUntil(() -> arrow.getVisibility() == View.VISIBLE);
        arrow.performClick();
        // The template screen is built from the intent the thread sent, since Robolectric only
        // records the start.
        request = shadowOf(thread).getNextStartedActivityForResult().intent;
        MsgChatTemplateActivity screen = Robolectric.buildActivity(MsgChatTemplateActivity.class, request).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The user has three templates; the test waits until all are loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return screen;
    }

    @Test
    public void pickedTemplateFillsTheReplyAndItsUseIsSaved() throws Exception {
        MsgChatTemplateActivity screen = openTemplates();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Laying out creates the rows; row 1 is the second template.
        layOut(list);
        View medication = list.getChildAt(1);
        assertEquals("Medication reminder", ((TextView) medication.findViewById(R.id.subject)).getText().toString());
        medication.performClick();
        // The pick's result is handed back to the thread by hand.
        shadowOf(thread).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        EditText reply = thread.findViewById(R.id.edit_response);
        assertEquals("Remember to take your medication with food.", reply.getText().toString());
        thread.findViewById(R.id.btnSend).performClick();
        // The usage count is saved after the send, so the test waits for it. The field comes back
        // as text, hence "1".
        waitUntil(() -> field("msgTemplates", "tmpl-2", "usageCount").equals("1"));
        assertEquals("thread-1", field("msgTemplates", "tmpl-2", "lastUsedIn"));
    }

    @Test
    public void refreshWhileOfflineSaysTheNetworkIsUnreachable() throws Exception {
        MsgChatTemplateActivity screen = openTemplates();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device is offline for the refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pullDown(screen.findViewById(R.id.swipe_container));
        assertEquals(screen.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Refreshes as a pull does: a pull ends by calling the layout's refresh listener once the
     * spinner's animation has been drawn, which Robolectric does not draw, so it is called here.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The listener field is private to SwipeRefreshLayout, so reflection is used. A rename of
        // that field in the library breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
