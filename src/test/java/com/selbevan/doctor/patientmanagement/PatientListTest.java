/*
 * Runs the patient management module on a tablet. The test signs in, opens the main container and
 * broadcasts drawer tag 101. It then waits until the module shows its sort menu and the list
 * adapter holds five items: three patients plus header and footer. names() lays the list out tall
 * and reads each row's name field in order. In the sort dialog an order is picked first and
 * tapping the name option applies it. The program row then opens a filter dialog, and submitting
 * one program reloads the list to one patient.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.patientmanagement.fragments.PatientManagementContainerFragment;
import com.selbevan.hcp.connect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient management module (drawer tag 101) on a tablet, where its sort menu has the
 * program filter: the provider's patients from the stand-in, sorted by name both ways, and the
 * program filter reloads the list with the patients of the chosen program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class PatientListTest extends StandInTest {

    /** The patient names of the list's rows, in order (rows 1..n; 0 and n+1 are header and footer). */
    private static List<String> names(RecyclerView list) {
        // A fixed 5000-pixel height lets every row bind in one layout; the header and footer have
        // no name view and are skipped by the null check below.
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

    private ActivityController<DoctorAppContainer> controller;

    /** Closes the container, so its drawer receiver hears no later test's broadcasts. */
    @After
    public void closeContainer() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listSortsAndFiltersByProgram() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // Sends the drawer broadcast the container listens for, which swaps its module to patient
        // management.
        Utility.navigationDrawerActionBroadcast(container, 101);
        waitUntil(() -> container.moduleContainer instanceof PatientManagementContainerFragment
                && container.moduleContainer.requireView().findViewById(R.id.search_menu) != null);
        View module = container.moduleContainer.requireView();
        RecyclerView list = module.findViewById(R.id.rv_patient_list);
        // Five items are three patients plus header and footer; the first load is in descending
        // name order, as asserted next.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(List.of("Jackson Avery", "April Kepner", "Alex Karev"), names(list));
        View sortMenu = module.findViewById(R.id.search_menu);

        sortMenu.performClick();
        // The dialog is fetched only once; later taps on the sort menu are expected to reuse this
        // same dialog.
        Dialog sort = ShadowDialog.getLatestDialog();
        // The order is chosen first and the name option applies it, so after this pair the names
        // run A to Z.
        sort.findViewById(R.id.rb_ascending).performClick();
        sort.findViewById(R.id.rb_name).performClick();
        assertEquals(List.of("Alex Karev", "April Kepner", "Jackson Avery"), names(list));
        sortMenu.performClick();
        sort.findViewById(R.id.rb_descending).performClick();
        sort.findViewById(R.id.rb_name).performClick();
        assertEquals(List.of("Jackson Avery", "April Kepner", "Alex Karev"), names(list));

        sortMenu.performClick();
        // The program row is visible because the class runs with the sw600dp qualifier.
        assertEquals(View.VISIBLE, sort.findViewById(R.id.rlProgram).getVisibility());
        sort.findViewById(R.id.rlProgram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView programs = filter.findViewById(R.id.rvProgramList);
        waitUntil(() -> programs.getAdapter() != null && programs.getAdapter().getItemCount() > 0);
        // Lays the program list out tall enough for every program row to exist before the search
        // below.
        programs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        programs.layout(0, 0, 1080, 3000);
        boolean found = false;
        for (int i = 0; i < programs.getChildCount(); i++) {
            View row = programs.getChildAt(i);
            // Matching is by prefix, and every matching row's checkbox is tapped, not just the
            // first.
            if (((TextView) row.findViewById(R.id.tvProgramName)).getText().toString().startsWith("Chronic care management")) {
                ((CheckBox) row.findViewById(R.id.cbProgram)).performClick();
                found = true;
            }
        }
        assertTrue("program row shown", found);
        filter.findViewById(R.id.btnSubmit).performClick();
        // Three items after filtering means one patient plus header and footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Jackson Avery"), names(list));
    }
}
