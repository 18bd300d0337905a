/*
 * Checks the CCM dashboard's two charts against the server's data for the month. The bar chart is
 * read from the laid-out rows of CCMMinutesGraphFragment, which find locates by walking the
 * fragment tree. The pie chart's data is fetched directly through the same web-service call and
 * parsed into CCMChartModel objects, because the pie view itself is not inspected.
 */
package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.model.CCMChartModel;
import com.selbevan.doctor.dashboard.ui.fragment.CCMMinutesGraphFragment;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The CCM dashboard's charts on the phone draw the stand-in's numbers for the month: how many
 * patients have how many minutes, shown as bars by CCMChartAdapter, and the minutes by activity
 * that the pie chart is given (CCMChartGraphFragment's call).
 */
@RunWith(RobolectricTestRunner.class)
public class CcmChartsTest extends StandInTest {

    @Test
    public void chartsShowTheMonthsMinutes() throws Exception {
        ActivityController<DoctorAppContainer> controller = CcmDashboardTest.openCcmDashboard();
        DoctorAppContainer container = controller.get();
        CCMMinutesGraphFragment minutesChart = find(container.getSupportFragmentManager());
        RecyclerView bars = minutesChart.requireView().findViewById(R.id.rv_history);
        // The bars appear only once the adapter has data, so the test waits for all four rows
        // before reading any of them.
        waitUntil(() -> bars.getChildCount() == 4);
        assertEquals("0-19", MonitoringDashboardTest.text(bars.getChildAt(0), R.id.tv_bar_label));
        // The values are patient counts per minute range: one patient in the first range, none in
        // the second, one in the third.
        assertEquals("1", MonitoringDashboardTest.text(bars.getChildAt(0), R.id.tv_bar_value));
        assertEquals("0", MonitoringDashboardTest.text(bars.getChildAt(1), R.id.tv_bar_value));
        assertEquals("1", MonitoringDashboardTest.text(bars.getChildAt(2), R.id.tv_bar_value));

        String token = UserPreference.getSessionToken(container);
        // The reply passed to the callback is read for its "message" array, which is turned back
        // into JSON text so Gson can build a typed list through the TypeToken.
        List<CCMChartModel> slices = new Gson().fromJson(answer(callback -> DashBoardWebService.getInstance(container)
                .getCCMDashboardChartData(callback, token, "0", "")).getJSONArray("message").toString(),
                new TypeToken<List<CCMChartModel>>() { }.getType());
        // Six activity slices come back in a fixed order; the first and fourth are checked for
        // both their name and their minutes.
        assertEquals(6, slices.size());
        assertEquals("Care Plan Follow-up", slices.get(0).getActivity());
        assertEquals("15", slices.get(0).getMinutes());
        assertEquals("Messaging", slices.get(3).getActivity());
        assertEquals("11", slices.get(3).getMinutes());
        controller.pause().stop().destroy();
    }

    /** The minutes chart among the fragments the container holds, at any depth. */
    private static CCMMinutesGraphFragment find(FragmentManager manager) {
        // Depth-first walk: a fragment counts only if it is a minutes chart whose view exists;
        // otherwise its children are searched before the next sibling.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CCMMinutesGraphFragment && fragment.getView() != null) {
                return (CCMMinutesGraphFragment) fragment;
            }
            // Only added fragments are descended into, because asking a detached fragment for its
            // child manager throws.
            CCMMinutesGraphFragment found = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        // Null means no laid-out minutes chart exists at any depth under this manager.
        return null;
    }
}
