package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.fragments.PreferencesDialogFragment;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.utils.DashBoardConstants;
import com.selbevan.hcp.connect.R;
import com.selbevan.standin.Records;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * J15: the alert-view preferences dialog shows the stand-in's preferences; choosing "Mine" and two
 * weeks saves them on the stand-in and in the preferences, tells the dashboard, and the patient
 * list then holds only the user's own patients.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertPreferencesTest extends StandInTest {

    @Test
    public void choosingMineAndTwoWeeksIsSavedAndTheListFollows() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<PreferencesDialogFragment.TabsType> submitted = new AtomicReference<>();
        PreferencesDialogFragment dialog = new PreferencesDialogFragment();
        dialog.setOnPreferenceListener((type, timeWindow, info) -> submitted.set(type));
        dialog.show(activity.getSupportFragmentManager(), "preferences");
        waitUntil(() -> dialog.getView() != null && ((RecyclerView) dialog.requireView().findViewById(R.id.rv_doctors)).getAdapter() != null);

        View view = dialog.requireView();
        view.findViewById(R.id.rb_mine).performClick();
        ((Spinner) view.findViewById(R.id.sp_time_window)).setSelection(4);
        view.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> submitted.get() != null);

        assertEquals(PreferencesDialogFragment.TabsType.MY_PATIENTS, submitted.get());
        assertEquals("mine", Records.text(server.records().byId("alertViews", "view-1"), "patients"));
        assertEquals("14", Records.text(server.records().byId("alertViews", "view-1"), "timeWindow"));
        AlertInfo saved = DashBoardConstants.getPrefernceData(activity);
        assertEquals("Last 2 weeks", saved.getTimeWindowHeaderTitle());
        Context context = activity;
        JSONArray patients = answer(callback -> DoctorPatientWebService.getInstance(context).getPatientInfo(false, callback,
                UserPreference.getSessionToken(context), 1, 20)).getJSONArray("message");
        assertEquals(2, patients.length());
        assertEquals("April Kepner", patients.getJSONObject(0).getString("name"));
        assertEquals("Jackson Avery", patients.getJSONObject(1).getString("name"));
    }
}
