/*
 * Each test opens the inbox from the container's drawer and drives the thread list directly:
 * flinging to load the next page, long-pressing to delete, searching, filtering, and tapping. The
 * advanced filter screen is built from the intent the inbox started, and its result is handed back
 * with that intent. The server's records are then checked for the effects of the taps. The rows
 * helper returns -1 while the list has no adapter, so waits on a row count cannot pass before the
 * list is bound.
 */
package com.prineVio.ichframework.inbox;

import static com.selbevan.doctor.Screens.latestPopup;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.BaseListview;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.activites.AdvanceSerchFilterActivity;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * In the inbox module the main container opens (drawer tag 114): the thread list shows the
 * first page, then the next as it is scrolled; it can be searched, filtered to unread threads
 * and by the advanced filter; picking a thread marks it read and opens it, and a long press
 * deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxListTest extends InboxTest {

    /**
     * Set by showInbox; the helpers below read it, so showInbox or openAdvancedFilter must run
     * first.
     */
    private BaseListview list;
    /** The intent the inbox started the advanced filter with. */
    private Intent request;

    /** Opens the inbox from the main container's drawer; the container hosts the list. */
    private DoctorAppContainer showInbox() {
        list = openInbox();
        return controller.get();
    }

    /** Opens the inbox, then the advanced filter from its button. */
    private AdvanceSerchFilterActivity openAdvancedFilter() {
        DoctorAppContainer activity = showInbox();
        activity.findViewById(R.id.af).performClick();
        // Kept in the request field so a test can later return the filter screen's result under
        // the same intent.
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AdvanceSerchFilterActivity.class, request).setup().get();
    }

    /** The threads shown, without the loading row. */
    private int rows() {
        // Subtracts footer views, the loading row: a page of 15 threads plus the footer gives a
        // count of 16 and 15 rows.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private String subject(int position) {
        return ((InboxMessage) list.getItemAtPosition(position)).getSubject();
    }

    @Test
    public void listPagesSearchesFiltersUnreadOpensMarksReadAndDeletes() {
        DoctorAppContainer activity = showInbox();
        assertEquals("Blood pressure readings", subject(0));

        // A fast fling plus two seconds of looper time brings the list to its end, which asks for
        // the next page; 17 rows means the first 15 plus two more.
        list.fling(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> rows() == 17);
        // A thread of the second page is deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 16, 16);
        // Pressing the negative button of this dialog is what deletes here, as the count dropping
        // to 16 below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        // The subject at row 15 pins which thread stands last after the delete, not just how many
        // remain.
        waitUntil(() -> rows() == 16 && "Appointment reminder 5".equals(subject(15)));

        ((SearchView) list.getRootView().findViewById(R.id.search)).setQuery("lab", true);
        // The submitted query leaves one matching thread.
        waitUntil(() -> rows() == 1 && "Lab results".equals(subject(0)));

        // The filter button opens a popup; checking unread and pressing done narrows the list to
        // the one unread thread.
        list.getRootView().findViewById(R.id.filter).performClick();
        View popup = latestPopup();
        ((CheckBox) popup.findViewById(R.id.unread)).setChecked(true);
        popup.findViewById(R.id.done).performClick();
        waitUntil(() -> rows() == 1 && "Blood pressure readings".equals(subject(0)));

        list.performItemClick(null, 0, 0);
        // Opening the row changes the status field of the messages record delivery-3 on the
        // server, so the test waits for Read before looking at the started screen.
        waitUntil(() -> "Read".equals(field("messages", "delivery-3", "status")));
        Intent thread = shadowOf(activity).getNextStartedActivity();
        // The started intent names the thread screen and carries the thread id under msg_id.
        assertEquals(InboxMessageThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("thread-1", thread.getStringExtra("msg_id"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        waitUntil(() -> rows() == 0);
        // After this delete the thread record stays on the server and doc-1 is added to its
        // deletedBy array, while the list shows no rows.
        assertTrue(server.records().byId("threads", "thread-1").getAsJsonArray("deletedBy").toString().contains("doc-1"));
    }

    /** Picks the date in the picker that a tap on the advanced filter's date field opens. */
    private static void pickDate(Activity screen, int dateContainer, int year, int month, int day) {
        // Tapping the container opens a DatePickerDialog. updateDate takes a zero-based month,
        // hence the Calendar constants in calls. The positive button and an idle deliver the date
        // to the screen.
        screen.findViewById(dateContainer).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void advancedFilterGivesTheThreadsOfItsStartDateAndRecipient() {
        AdvanceSerchFilterActivity filterScreen = openAdvancedFilter();
        // The container the inbox was opened in; the filter's result has to be delivered to it.
        DoctorAppContainer activity = controller.get();

        pickDate(filterScreen, R.id.start_date_container, 2024, Calendar.MAY, 1);
        AutoCompleteTextView to = filterScreen.findViewById(R.id.to_et);
        to.setText("Kepner");
        // 400 ms of looper time lets any typing delay pass before the test waits for exactly one
        // suggestion in a showing drop-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitUntil(() -> to.getAdapter().getCount() == 1 && to.isPopupShowing());
        // The user picks the first suggestion of the drop-down.
        ListView suggestions = new ListView(filterScreen);
        // A ListView over the same adapter serves as the parent, and the item listener is called
        // for row 0 as a tap on the first suggestion would.
        suggestions.setAdapter(to.getAdapter());
        to.getOnItemClickListener().onItemClick(suggestions, to.getAdapter().getView(0, null, suggestions), 0, 0);
        // Search finishes the filter screen with its criteria in the result intent, which is then
        // handed to the container under the saved request.
        filterScreen.findViewById(R.id.search).performClick();
        assertTrue(filterScreen.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(filterScreen).getResultIntent());

        // Start date and recipient together leave one thread, and the filter indicator shows that
        // a filter is active.
        waitUntil(() -> rows() == 1 && "Lab results".equals(subject(0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_indicator).getVisibility());
    }

    @Test
    public void advancedFilterFindsASubjectOfTwoWords() {
        AdvanceSerchFilterActivity filterScreen = openAdvancedFilter();
        DoctorAppContainer activity = controller.get();
        ((EditText) filterScreen.findViewById(R.id.subject_et)).setText("Lab results");
        // The typed subject has two words; the single result must still be the thread with that
        // whole subject.
        filterScreen.findViewById(R.id.search).performClick();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(filterScreen).getResultIntent());

        waitUntil(() -> rows() == 1 && "Lab results".equals(subject(0)));
    }

    @Test
    public void advancedFilterRefusesAStartDateAfterTheEndDate() {
        AdvanceSerchFilterActivity filterScreen = openAdvancedFilter();
        // A start of May 3 after an end of May 1 is the refused order, so search shows a toast and
        // leaves the screen open, with no result for the container.
        pickDate(filterScreen, R.id.start_date_container, 2024, Calendar.MAY, 3);
        pickDate(filterScreen, R.id.end_date_container, 2024, Calendar.MAY, 1);
        filterScreen.findViewById(R.id.search).performClick();

        assertEquals(filterScreen.getString(R.string.start_date_befor_end_date), ShadowToast.getTextOfLatestToast());
        assertFalse(filterScreen.isFinishing());
    }
}
