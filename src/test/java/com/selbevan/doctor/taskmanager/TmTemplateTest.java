/*
 * Exercises the template screen reached through openAdd(R.id.addTemplate). The tests wait for its
 * template checkboxes to load, tick one and save through the menu. The first test also picks a
 * patient through the search field. It expects the new task to carry that patient, doc-1 as
 * assignee and an open status. The second test saves with nothing ticked first and expects only a
 * toast.
 */
package com.selbevan.doctor.taskmanager;

import static com.selbevan.doctor.Screens.pick;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.selbevan.doctor.taskmanager.activities.TmTemplateActivity;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The templates, opened from the task manager's "add" menu, come from the stand-in; the
 * ticked one becomes tasks of the patient picked by the people search.
 */
@RunWith(RobolectricTestRunner.class)
public class TmTemplateTest extends TaskTest {

    @Test
    public void tickedTemplateBecomesThePatientsTasks() throws ClassNotFoundException {
        TmTemplateActivity activity = (TmTemplateActivity) openAdd(R.id.addTemplate);
        LinearLayout templates = activity.findViewById(R.id.llTemplates);
        // Two template checkboxes are added once the templates arrive, and each checkbox's text is
        // its template's name.
        waitUntil(() -> templates.getChildCount() == 2);
        assertEquals("Manage diabetes", ((CheckBox) templates.getChildAt(0)).getText().toString());

        AutoCompleteTextView patient = activity.findViewById(R.id.actTemplatePatient);
        patient.setText("kep");
        // No looper pause comes before this search, and waiting for the adapter to hold one match
        // is enough.
        waitUntil(() -> patient.getAdapter().getCount() == 1);
        pick(patient, 0);
        ((CheckBox) templates.getChildAt(0)).setChecked(true);
        // Checking for absence first proves that the task is created by this save and did not
        // exist before.
        assertNull(task("Check HbA1c"));
        shadowOf(activity).clickMenuItem(R.id.menu_save);

        waitUntil(activity::isFinishing);
        JsonObject task = task("Check HbA1c");
        assertEquals("pat-2", Records.text(task.getAsJsonObject("relatedPatient"), "_id"));
        // No assignee is chosen on this screen, and the task is expected to go to the signed-in
        // doc-1.
        assertEquals("doc-1", Records.text(task.getAsJsonObject("assignedTo"), "_id"));
        assertEquals("open", Records.text(task, "status"));
    }

    @Test
    public void saveRefusedWithNoTemplateTickedThenSavesTheTickedOne() throws ClassNotFoundException {
        TmTemplateActivity activity = (TmTemplateActivity) openAdd(R.id.addTemplate);
        LinearLayout templates = activity.findViewById(R.id.llTemplates);
        waitUntil(() -> templates.getChildCount() == 2);
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // Only the appearance of a toast is checked here, not its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        ((CheckBox) templates.getChildAt(1)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        waitUntil(activity::isFinishing);
        // Ticking the second template and saving again succeeds on the same screen, so the earlier
        // refusal left it usable.
        assertNotNull(task("Diet counselling"));
    }
}
