package com.selbevan.doctor.patientmanagement;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.patientmanagement.fragments.PatientManagementListFragment;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J39: the patient list shows the provider's patients from the stand-in, sorts them by name
 * descending, and the program filter reloads it with the patients of the chosen program.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest extends StandInTest {

    /** The patient names of the list's rows, in order (rows 1..n; 0 and n+1 are header and footer). */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_patient_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void listSortsAndFiltersByProgram() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PatientManagementListFragment fragment = new PatientManagementListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_patient_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(List.of("Jackson Avery", "April Kepner", "Alex Karev"), names(list));

        fragment.sortPatientList();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.rb_ascending).performClick();
        sort.findViewById(R.id.rb_name).performClick();
        assertEquals(List.of("Alex Karev", "April Kepner", "Jackson Avery"), names(list));
        fragment.sortPatientList();
        sort.findViewById(R.id.rb_descending).performClick();
        sort.findViewById(R.id.rb_name).performClick();
        assertEquals(List.of("Jackson Avery", "April Kepner", "Alex Karev"), names(list));

        fragment.sortPatientList();
        sort.findViewById(R.id.rlProgram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView programs = filter.findViewById(R.id.rvProgramList);
        waitUntil(() -> programs.getAdapter() != null && programs.getAdapter().getItemCount() > 0);
        programs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        programs.layout(0, 0, 1080, 3000);
        boolean found = false;
        for (int i = 0; i < programs.getChildCount(); i++) {
            View row = programs.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvProgramName)).getText().toString().startsWith("Chronic care management")) {
                ((CheckBox) row.findViewById(R.id.cbProgram)).performClick();
                found = true;
            }
        }
        assertTrue("program row shown", found);
        filter.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Jackson Avery"), names(list));
    }
}
