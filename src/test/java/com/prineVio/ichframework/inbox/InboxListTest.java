package com.prineVio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.fragments.InboxFragment;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J27: the thread list shows the first page, then the next as it is scrolled; it can be
 * searched, filtered to unread threads and by the advanced filter; picking a thread marks it
 * read and a long press deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxListTest extends InboxStandIn {

    private InboxFragment inbox;
    private BaseListview list;

    private AppCompatActivity showInbox() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        inbox = new InboxFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox).commitNow();
        list = activity.findViewById(R.id.listview_layout);
        return activity;
    }

    /** The threads shown, without the loading row. */
    private int rows() {
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private String subject(int position) {
        return ((InboxMessage) list.getItemAtPosition(position)).getSubject();
    }

    @Test
    public void listPagesSearchesFiltersUnreadMarksReadAndDeletes() {
        showInbox();
        waitUntil(() -> rows() == 15);
        assertEquals("Blood pressure readings", subject(0));

        list.fling(20000);
        for (int i = 0; i < 100 && rows() != 17; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(17, rows());

        ((SearchView) list.getRootView().findViewById(R.id.search)).setQuery("lab", true);
        waitUntil(() -> rows() == 1 && "Lab results".equals(subject(0)));

        list.getRootView().findViewById(R.id.filter).performClick();
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) popup.findViewById(R.id.unread)).setChecked(true);
        popup.findViewById(R.id.done).performClick();
        waitUntil(() -> rows() == 1 && "Blood pressure readings".equals(subject(0)));

        list.performItemClick(null, 0, 0);
        waitUntil(() -> "Read".equals(Records.text(server.records().byId("messages", "delivery-3"), "status")));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        waitUntil(() -> rows() == 0);
        assertTrue(server.records().byId("threads", "thread-1").getAsJsonArray("deletedBy").toString().contains("doc-1"));
    }

    @Test
    public void advancedFilterGivesTheThreadsOfItsDatesAndContact() {
        AppCompatActivity activity = showInbox();
        waitUntil(() -> rows() == 15);
        activity.findViewById(R.id.af).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        AdvanceFilter filter = new Gson().fromJson("{\"startDate\": \"05/01/2024\", \"startDateQuery\": \"2024-05-01\","
                + " \"to\": {\"id\": \"pat-2\", \"fullName\": \"April Kepner\"}}", AdvanceFilter.class);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("filter", new Gson().toJson(filter)));

        waitUntil(() -> rows() == 1 && "Lab results".equals(subject(0)));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.filter_indicator).getVisibility());
    }
}
