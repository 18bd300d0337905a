/*
 * Drives the search field in the dashboard header with text that matches no one and then with a
 * fragment of a name in other letter case. Each time it inspects the suggestion adapter behind the
 * SearchView's text field. It picks the single match and asserts that the record screen starts and
 * the patient id is stored.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Typing in the dashboard header's search lists the patients of the stand-in whose name
 * holds the text, any case, and picking one opens the patient's record; text matching no one
 * leaves the suggestions empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchTest extends StandInTest {

    @Test
    public void typedTextListsTheMatchesAndPickingOneOpensTheRecord() throws Exception {
        ActivityController<DoctorAppContainer> controller = MonitoringDashboardTest.openDashboard();
        DoctorAppContainer container = controller.get();
        // The SearchView is looked up inside the header container, and search_src_text is the id
        // of the text field the appcompat SearchView holds.
        SearchView search = container.findViewById(R.id.search_header_container).findViewById(R.id.search);
        AutoCompleteTextView field = search.findViewById(R.id.search_src_text);

        // Passing false only sets the text, so suggestions are queried without submitting the
        // search.
        search.setQuery("zz top", false);
        // An empty result gives no change to wait for, so the loop idles the main looper 25 times
        // with 20 ms sleeps, about half a second in all, before asserting the count stayed 0.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, field.getAdapter().getCount());

        // Upper-case input against a mixed-case name shows the matching ignores case.
        search.setQuery("KEP", false);
        waitUntil(() -> field.getAdapter().getCount() == 1);
        // Each suggestion is a Cursor row, and column 2 holds the displayed name.
        assertEquals("April Kepner", ((Cursor) field.getAdapter().getItem(0)).getString(2));
        Screens.pick(field, 0);
        Intent record = shadowOf(container).getNextStartedActivity();
        assertEquals(MedicalSummaryActivity.class.getName(), record.getComponent().getClassName());
        // Picking the suggestion stores that patient's id, pat-2, as the chosen patient.
        assertEquals("pat-2", AppSharedPref.getDoctorPatient(container));
        controller.pause().stop().destroy();
    }
}
