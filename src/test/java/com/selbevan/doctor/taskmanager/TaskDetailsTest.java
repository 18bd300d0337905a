package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.Screens;
import com.selbevan.doctor.taskmanager.activities.TaskManagerDetailsContainerActivity;
import com.prineVio.ichframework.notes.PlanOfCareNotesActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A task opened from the task manager's list (drawer row 99) shows its details; marking it
 * complete is kept by the stand-in; a note is added and shown; its goal's attachments are listed
 * and a document opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest extends TaskTest {

    /**
     * Opened before each test by openFromTheList.
     */
    private TaskManagerDetailsContainerActivity details;

    /** Opens "Review medication" (goal "Lower blood pressure" of patient pat-1) from the list. */
    @Before
    public void openFromTheList() throws ClassNotFoundException {
        details = openDetails("Review medication");
    }

    @Test
    public void completedStatusIsKeptAndANoteIsAddedAndShown() throws ClassNotFoundException {
        assertEquals("Review medication", ((TextView) details.findViewById(R.id.tvTaskName)).getText().toString());
        // scrolling shrinks the status button to its icon, without its text
        ((NestedScrollView) details.findViewById(R.id.scrollView)).scrollTo(0, 1);
        details.findViewById(R.id.tvBtnStatus).performClick();
        waitUntil(() -> "complete".equals(Records.text(task("Review medication"), "status")));
        // Once the task is complete, the button offers to reopen it.
        waitUntil(() -> details.getString(R.string.reopen_task).contentEquals(((TextView) details.findViewById(R.id.tvBtnStatus)).getText()));

        details.findViewById(R.id.ivTaskAddNote).performClick();
        // The notes screen is the activity started next from the details.
        PlanOfCareNotesActivity notes = (PlanOfCareNotesActivity) Screens.openNext(details);
        ((EditText) notes.findViewById(R.id.edtNote)).setText("Blood pressure pills changed.");
        notes.findViewById(R.id.tvSendNote).performClick();
        LinearLayout shown = notes.findViewById(R.id.llComments);
        // Exactly one comment is expected, so the task starts with no notes.
        waitUntil(() -> shown.getChildCount() == 1);
        // startsWith, because the shown comment carries more text after the note.
        assertTrue(((TextView) shown.getChildAt(0)).getText().toString().startsWith("Blood pressure pills changed."));
    }

    @Test
    public void goalAttachmentsAreListedAndADocumentOpens() {
        RecyclerView goalFiles = details.findViewById(R.id.recyclerViewAttachment);
        // the goal's video link, then bp-diary.pdf
        assertEquals(2, goalFiles.getAdapter().getItemCount());
        // Measured and laid out by hand so the list creates its row views. 720 by 200 gives room
        // for both rows.
        goalFiles.measure(0, 0);
        goalFiles.layout(0, 0, 720, 200);
        // Child 1 is bp-diary.pdf, the second attachment.
        goalFiles.getChildAt(1).performClick();
        Intent opened = shadowOf(details).getNextStartedActivity();
        // The document opens through a chooser. The wrapped intent's data ends with the file's
        // address, percent-encoded as the url parameter.
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertTrue(opened.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString()
                .endsWith("url=https%3A%2F%2Ffiles.clinic.example%2Fbp-diary.pdf"));
    }
}
