package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.adapter.CCMChartAdapter;
import com.selbevan.doctor.dashboard.model.CCMChartModel;
import com.selbevan.doctor.dashboard.model.MinuteChartModel;
import com.selbevan.hcp.connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J20: the CCM charts draw the stand-in's numbers for the month: minutes by activity, and how many
 * patients have how many minutes, shown as bars by CCMChartAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CcmChartsTest extends StandInTest {

    @Test
    public void chartsShowTheMonthsMinutes() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String token = UserPreference.getSessionToken(activity);
        DashBoardWebService service = DashBoardWebService.getInstance(activity);

        List<CCMChartModel> slices = new Gson().fromJson(answer(callback -> service.getCCMDashboardChartData(callback, token, "0", ""))
                .getJSONArray("message").toString(), new TypeToken<List<CCMChartModel>>() { }.getType());
        assertEquals("Care Plan Follow-up", slices.get(0).getActivity());
        assertEquals("15", slices.get(0).getMinutes());
        assertEquals(6, slices.size());
        assertEquals("Messaging", slices.get(3).getActivity());
        assertEquals("11", slices.get(3).getMinutes());

        List<MinuteChartModel> bars = new Gson().fromJson(answer(callback -> service.getCCMDashboardMinutesChartData(callback, token, "0", ""))
                .getJSONArray("message").toString(), new TypeToken<List<MinuteChartModel>>() { }.getType());
        RecyclerView chart = new RecyclerView(activity);
        chart.setLayoutManager(new LinearLayoutManager(activity));
        chart.setAdapter(new CCMChartAdapter(activity, bars, 1));
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 600);
        assertEquals(4, chart.getChildCount());
        assertEquals("0-19", ((TextView) chart.getChildAt(0).findViewById(R.id.tv_bar_label)).getText().toString());
        assertEquals("1", ((TextView) chart.getChildAt(0).findViewById(R.id.tv_bar_value)).getText().toString());
        assertEquals("0", ((TextView) chart.getChildAt(1).findViewById(R.id.tv_bar_value)).getText().toString());
        assertEquals("1", ((TextView) chart.getChildAt(2).findViewById(R.id.tv_bar_value)).getText().toString());
    }
}
