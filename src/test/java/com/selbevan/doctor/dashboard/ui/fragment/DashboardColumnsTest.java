package com.selbevan.doctor.dashboard.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.model.CustomDashboardResponse;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * J16: the tablet's column chooser (CustomPopup) starts from the columns saved on the stand-in;
 * turning the alerts column off is submitted, saved as TabletDashboardFragment saves it, and read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class DashboardColumnsTest extends StandInTest {

    @Test
    public void turningAColumnOffIsSavedAndReadBack() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomFilterModel columns = new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(activity)
                .getDashboardColumns(false, callback, activity)).toString(), CustomDashboardResponse.class).getMessage();
        assertTrue(columns.isAlertsSelect());

        AtomicReference<CustomFilterModel> submitted = new AtomicReference<>();
        CustomPopup popup = new CustomPopup(activity);
        popup.initPopupWindow(columns, new Point(900, 60));
        popup.showPopUp(new Point(900, 60));
        popup.setOnPopupListener(submitted::set);
        View layout = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((CheckBox) layout.findViewById(R.id.cb_graph_vitals)).isChecked());
        layout.findViewById(R.id.cb_alerts).performClick();
        layout.findViewById(R.id.btn_submit).performClick();

        assertFalse(submitted.get().isAlertsSelect());
        answer(callback -> DoctorPatientWebService.getInstance(activity).putDashboardColumns(false, callback, activity, submitted.get()));
        CustomFilterModel saved = new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(activity)
                .getDashboardColumns(false, callback, activity)).toString(), CustomDashboardResponse.class).getMessage();
        assertFalse(saved.isAlertsSelect());
        assertTrue(saved.isDischarge());
        assertTrue(saved.getGraphs().isVitalsSelected());
    }
}
