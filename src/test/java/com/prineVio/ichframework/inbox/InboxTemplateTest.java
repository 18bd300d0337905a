package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;


/**
 * The template arrow of a thread picked in the inbox lists the user's message templates;
 * the one picked goes into the reply box, and sending it unchanged saves its use on the server.
 * A refresh of the list while offline says the network is unreachable. A search typed while the
 * next page loads shows every match, that page's too.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTemplateTest extends InboxTest {

    private InboxMessageThreadActivity thread;
    /** The intent the thread started the template list with. */
    private Intent request;

    /** Opens the first thread of the inbox, then its template list from the arrow by the reply box. */
    private MsgChatTemplateActivity openTemplates() throws Exception {
        return openTemplates(3);
    }

    /** The same, once the list shows its first page of that many templates. */
    private MsgChatTemplateActivity openTemplates(int count) throws Exception {
        thread = openThread(0);
        View arrow = thread.findViewById(R.id.imgDropDown);
        waitUntil(() -> arrow.getVisibility() == View.VISIBLE);
        arrow.performClick();
        request = shadowOf(thread).getNextStartedActivityForResult().intent;
        MsgChatTemplateActivity screen = Robolectric.buildActivity(MsgChatTemplateActivity.class, request).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return screen;
    }

    @Test
    public void pickedTemplateFillsTheReplyAndItsUseIsSaved() throws Exception {
        MsgChatTemplateActivity screen = openTemplates();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        layOut(list);
        View medication = list.getChildAt(1);
        assertEquals("Medication reminder", ((TextView) medication.findViewById(R.id.subject)).getText().toString());
        medication.performClick();
        shadowOf(thread).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        EditText reply = thread.findViewById(R.id.edit_response);
        assertEquals("Remember to take your medication with food.", reply.getText().toString());
        thread.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> field("msgTemplates", "tmpl-2", "usageCount").equals("1"));
        assertEquals("thread-1", field("msgTemplates", "tmpl-2", "lastUsedIn"));
    }

    @Test
    public void refreshWhileOfflineSaysTheNetworkIsUnreachable() throws Exception {
        MsgChatTemplateActivity screen = openTemplates();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pullDown(screen.findViewById(R.id.swipe_container));
        assertEquals(screen.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds templates 4 to 12 and opens the list in pages of 10, short, so a scroll reaches its
     * end and asks for the next page.
     */
    private MsgChatTemplateActivity shortListOfTwelve() throws Exception {
        for (int i = 4; i <= 12; i++) {
            server.records().add("msgTemplates", template("tmpl-" + i, "Template " + i, "Body " + i));
        }
        MsgChatTemplateActivity screen = openTemplates(10);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return screen;
    }

    @Test
    public void aSecondPageIsShownAfterTheFirst() throws Exception {
        RecyclerView list = shortListOfTwelve().findViewById(R.id.recycleview);
        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 10000);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position >= 3) {
                assertEquals("Template " + (position + 1), ((TextView) list.getChildAt(i).findViewById(R.id.subject)).getText().toString());
            }
        }
        // A search looks through the later page too.
        ((Filterable) list.getAdapter()).getFilter().filter("Template 12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWhileTheNextPageLoadsKeepsEveryMatch() throws Exception {
        MsgChatTemplateActivity screen = shortListOfTwelve();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The stand-in answers the next page only once the search typed under the loading row shows.
        synchronized (server.records()) {
            list.scrollBy(0, 10000);
            assertEquals(11, list.getAdapter().getItemCount());
            ((SearchView) screen.findViewById(R.id.search)).setQuery("Template", false);
            waitUntil(() -> list.getAdapter().getItemCount() == 7);
        }
        waitUntil(() -> list.getAdapter().getItemCount() != 7);
        layOut(list);
        assertEquals(9, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("Template " + (i + 4), ((TextView) list.getChildAt(i).findViewById(R.id.subject)).getText().toString());
        }
    }

    @Test
    public void aBodyOfShortLinesCollapsesToAMoreLink() throws Exception {
        server.records().add("msgTemplates", template("tmpl-4", "Short lines", "Hi,\nthanks.\nSee you\nsoon."));
        MsgChatTemplateActivity screen = openTemplates(4);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        layOut(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView body = list.getChildAt(3).findViewById(R.id.body);
        assertTrue(body.getText().toString().endsWith(screen.getString(R.string.show_more)));
    }

    /** The stand-in runs for the whole class: the templates a test added go after it. */
    @After
    public void removeAddedTemplates() {
        for (int i = 4; i <= 12; i++) {
            server.records().remove("msgTemplates", "tmpl-" + i);
        }
    }

    private static JsonObject template(String id, String subject, String body) {
        JsonObject template = new JsonObject();
        template.addProperty("id", id);
        template.addProperty("subject", subject);
        template.addProperty("body", body);
        template.addProperty("createdBy", "doc-1");
        template.addProperty("usageCount", 0);
        return template;
    }

    /**
     * Refreshes as a pull does: a pull ends by calling the layout's refresh listener once the
     * spinner's animation has been drawn, which Robolectric does not draw, so it is called here.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
