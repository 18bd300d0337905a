package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.doctor.alerts.activity.AlertDetailsFragment;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.taskmanager.TaskStandIn;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * For the alert tests: the alert screens opened as the program opens them, in a plain activity
 * until the container compiles, and their rows, texts and action menus.
 */
final class AlertScreens {

    private AlertScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs Meredith Grey in and indexes her modules by key, as LoginActivity does. */
    static void signIn() {
        TaskStandIn.signIn();
        UserModel user = UserPreference.getUserData(context());
        HashMap<String, Modules> modules = new HashMap<>();
        for (Modules module : user.getModules()) {
            modules.put(module.getKey(), module);
        }
        user.setModulesHashMap(modules);
        UserPreference.setUserData(context(), user);
    }

    /** The alerts module's layout (as AlertModuleContainer inflates it) in a plain activity. */
    static AppCompatActivity alertModule() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.alert_module_container);
        return activity;
    }

    /** The patient's record on its alerts tab (MedicalSummaryContainerFragment.callAlerts). */
    static AppCompatActivity recordAlertsTab(String patientId) {
        AppSharedPref.setDoctorPatient(context(), patientId);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDetailsFragment alerts = new AlertDetailsFragment();
        alerts.isFromMedicalSummary(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alerts).commitNow();
        return activity;
    }

    static String status(String alertId) {
        return Records.text(TaskStandIn.server.records().byId("alerts", alertId), "status");
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Opens the action menu under the view and taps the action with that title. */
    static void chooseAction(View anchor, int title) {
        anchor.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.title);
            if (context().getString(title).contentEquals(name.getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + context().getString(title));
    }

    /** Opens "add note" on the first alert of the list. */
    static AddNoteDialog openAddNote(AppCompatActivity activity, RecyclerView alerts) {
        chooseAction(row(alerts, 0).findViewById(R.id.alert_action), R.string.add_note);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note") != null
                && activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note").getView() != null);
        return (AddNoteDialog) activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note");
    }
}
