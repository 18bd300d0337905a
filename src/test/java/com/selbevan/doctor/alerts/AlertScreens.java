package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.popup.DashboardAlertActivity;
import com.selbevan.doctor.dashboard.popup.DashboardAlertFragment;
import com.selbevan.doctor.medicalsummary.MedicalSummaryActivity;
import com.selbevan.hcp.connect.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

/**
 * For the alert tests: the alert screens opened as the program opens them, and their rows, texts
 * and action menus.
 */
final class AlertScreens {

    /**
     * Holds static helpers only.
     */
    private AlertScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Indexes the signed-in user's modules by key, as LoginActivity does. */
    static void indexModules() {
        UserModel user = UserPreference.getUserData(context());
        HashMap<String, Modules> modules = new HashMap<>();
        // A key used twice keeps the later module, as HashMap.put replaces.
        for (Modules module : user.getModules()) {
            modules.put(module.getKey(), module);
        }
        user.setModulesHashMap(modules);
        UserPreference.setUserData(context(), user);
    }

    /**
     * The main container (as login opens it) on the alerts module, drawer tag 100, as the drawer
     * and the patient rows' alert icon open it.
     */
    static ActivityController<DoctorAppContainer> alertModule() {
        // setup takes the container through create, start and resume.
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        DoctorAppContainer container = controller.get();
        // Tag 100 selects the alerts module, as the drawer does.
        Utility.navigationDrawerActionBroadcast(container, 100);
        // The module is swapped in after the broadcast, so the wait is for it and its list.
        waitUntil(() -> container.moduleContainer instanceof AlertModuleContainer
                && container.findViewById(R.id.recycle_view) != null);
        return controller;
    }

    /**
     * The patient's record on its alerts tab, opened from the dashboard's alert popup of the
     * patient ("All alerts"), which opens MedicalSummaryActivity on that tab.
     */
    static AppCompatActivity recordAlertsTab(String patientId) {
        Intent intent = new Intent(context(), DashboardAlertActivity.class).putExtra("patientId", patientId)
                .putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_VITAL);
        DashboardAlertActivity popup = Robolectric.buildActivity(DashboardAlertActivity.class, intent).setup().get();
        popup.findViewById(R.id.btn_dashboard_alert1).performClick();
        // 100 ms of looper time for what the click posted for later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> shadowOf(popup).peekNextStartedActivity() != null);
        AppCompatActivity record = Robolectric.buildActivity(MedicalSummaryActivity.class,
                shadowOf(popup).getNextStartedActivity()).setup().get();
        waitUntil(() -> record.findViewById(R.id.resolveAll) != null);
        return record;
    }

    static int count(RecyclerView list) {
        // -1 while the list has no adapter, so a wait for 0 rows cannot pass before the list is
        // filled.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The laid-out row at the position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates rows only when laid out. The 1080×1920 layout makes rows for
        // every position that fits, and only those positions have a holder.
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
        // Each action of the menu is a direct child of the latest popup window's content, with its
        // title in R.id.title.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.title);
            // contentEquals because the title is a CharSequence, not always a String.
            if (context().getString(title).contentEquals(name.getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when the menu has no action with that title.
        throw new AssertionError("no action " + context().getString(title));
    }

    /** Opens "add note" on the first alert of the list. */
    static AddNoteDialog openAddNote(AppCompatActivity activity, RecyclerView alerts) {
        chooseAction(row(alerts, 0).findViewById(R.id.alert_action), R.string.add_note);
        // Waits for both the fragment and its view, as callers use requireView.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note") != null
                && activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note").getView() != null);
        return (AddNoteDialog) activity.getSupportFragmentManager().findFragmentByTag("dlg_add_note");
    }
}
