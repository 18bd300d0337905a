/*
 * Opens patient records through RecordScreens and on TemplateActivity, then tests the care plan:
 * the diagnosis list, adding a template from the add menu, filtering by status, a plan answer that
 * arrives after the screen is closed, and a view made again from the back stack. Templates are
 * added in AddTemplateActivity, opened with Screens.openNext; the plan RecyclerView held by the
 * test must grow once a template is saved. openPlan stores the patient id in shared preferences
 * before building TemplateActivity, because the screen reads the patient from there.
 */
package com.selbevan.doctor.planofcare;

import static com.selbevan.doctor.Screens.latestPopup;
import static com.selbevan.doctor.Screens.layOut;
import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prineVio.ichframework.planofcare.view.AddTemplateActivity;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.doctor.medicalsummary.RecordScreens;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The care plan tab of the patient's record shows the patient's open tasks from the stand-in
 * by diagnosis and goal; a template added from the "add" menu shows; the filter popup narrows
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanOfCareTest extends StandInTest {

    @Test
    public void patientsPlanTemplateAndFilter() throws ClassNotFoundException {
        // Signs in by account id, not with an address and password.
        signIn("doc-1");
        // Opens the record directly on the care plan tab.
        MedicalSummaryActivity record = RecordScreens.open(server.records().byId("patients", "pat-1"),
                MedicalSummaryHeaderViewFragment.TAB_CARE_PLAN);
        Fragment tab = RecordScreens.tab(record);
        assertTrue(tab instanceof PlanOfCareContainerFragment);
        View screen = tab.requireView();
        RecyclerView plan = screen.findViewById(R.id.recyclerView);
        // One diagnosis is listed before any template is added.
        waitUntil(() -> plan.getAdapter() != null && plan.getAdapter().getItemCount() == 1);
        // The RecyclerView has no children until it is laid out, so getChildAt(0) would return
        // null without this.
        layOut(plan);
        assertEquals("Hypertension", ((TextView) plan.getChildAt(0).findViewById(R.id.tvDiagnosisTitle)).getText().toString());
        // the goal, then its two open tasks
        assertEquals(3, ((LinearLayout) plan.getChildAt(0).findViewById(R.id.llGoals)).getChildCount());

        screen.findViewById(R.id.addTask).performClick();
        // latestPopup returns the add menu opened by the click above.
        latestPopup().findViewById(R.id.addTemplate).performClick();
        // openNext returns the next activity the record started, here the template screen.
        AddTemplateActivity templates = (AddTemplateActivity) Screens.openNext(record);
        LinearLayout boxes = templates.findViewById(R.id.llTemplates);
        // Two templates are offered once they have loaded.
        waitUntil(() -> boxes.getChildCount() == 2);
        // Save with no template chosen adds nothing; the user then chooses one and saves again.
        shadowOf(templates).clickMenuItem(R.id.menu_save);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        // The second save, with box 1 ticked, is the one that adds to the plan.
        shadowOf(templates).clickMenuItem(R.id.menu_save);
        // The plan list held by the test grows from one item to two.
        waitUntil(() -> plan.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.filterLayout).performClick();
        View filter = latestPopup();
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llStatus)).getChildAt(0)).setChecked(false);
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.llStatus)).getChildAt(1)).setChecked(true);
        filter.findViewById(R.id.tvFilterApply).performClick();
        // No task has that status, so the list ends empty.
        waitUntil(() -> plan.getAdapter().getItemCount() == 0);
        // The empty view shows in place of the list when nothing matches.
        assertTrue(screen.findViewById(R.id.empty_view).isShown());
    }

    /** The patient's plan on its own screen, before the plan's answer is handled. */
    private static ActivityController<TemplateActivity> openPlan(String patientId) {
        signIn("doc-1");
        // The screen reads the patient from shared preferences, so the id is stored before the
        // activity is built.
        AppSharedPref.setDoctorPatient(RuntimeEnvironment.getApplication(), patientId);
        // Built without visible(), so the plan request starts while nothing else happens.
        return Robolectric.buildActivity(TemplateActivity.class).create().start().resume();
    }

    @Test
    public void planAnswerAfterTheUserLeftIsDropped() {
        ActivityController<TemplateActivity> screen = openPlan("pat-1");
        // The latest dialog is the loader shown while the plan request is pending.
        Dialog loader = ShadowDialog.getLatestDialog();
        // Destroys the screen before the plan's answer arrives.
        screen.pause().stop().destroy();
        // The answer then arrives for a destroyed screen; the test requires only that the loader
        // is dismissed and nothing throws.
        waitUntil(() -> !loader.isShowing());
    }

    @Test
    public void planShowsAndReloadsAfterItsViewIsMadeAgain() throws ClassNotFoundException {
        // visible() attaches the window, so the views can be found and laid out.
        TemplateActivity activity = openPlan("pat-2").visible().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The count before the view is made again; the checks below compare against it.
        int shown = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        // Another screen over the plan, then back: the same fragment makes its view again.
        fragments.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        // Runs the replace now, so the plan fragment's view is destroyed before the pop.
        fragments.executePendingTransactions();
        // Popping brings the plan fragment back, and it builds a new view.
        fragments.popBackStackImmediate();
        // Looked up again because the view from before the pop is gone.
        RecyclerView plan = activity.findViewById(R.id.recyclerView);
        // The new view shows the same count without having to wait for a reload.
        assertEquals(shown, plan.getAdapter().getItemCount());

        activity.findViewById(R.id.addTask).performClick();
        latestPopup().findViewById(R.id.addTemplate).performClick();
        AddTemplateActivity templates = (AddTemplateActivity) Screens.openNext(activity);
        LinearLayout boxes = templates.findViewById(R.id.llTemplates);
        waitUntil(() -> boxes.getChildCount() == 2);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        shadowOf(templates).clickMenuItem(R.id.menu_save);
        // Growing by one on the new view's adapter shows that the reload reaches the view made
        // again.
        waitUntil(() -> plan.getAdapter().getItemCount() == shown + 1);
    }
}
