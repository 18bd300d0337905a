package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.hcp.connect.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J19: the CCM dashboard's columns and its patients' minutes for a month and account come from
 * the stand-in (CCMDashBoardFragment's calls), a star is saved, and the month's report link is a
 * PDF of the same minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class CcmDashboardTest extends StandInTest {

    @Test
    public void columnsPatientsByMonthAndAccountStarAndReport() throws Exception {
        signIn("meredith.grey@clinic.example", "Connect2024");
        Context context = RuntimeEnvironment.getApplication();
        String token = UserPreference.getSessionToken(context);
        DashBoardWebService service = DashBoardWebService.getInstance(context);

        JSONArray columns = answer(callback -> service.getCCMDashBoardColumnData(false, callback, token)).getJSONArray("message");
        assertEquals("Minutes", columns.getJSONObject(1).getJSONObject("1").getString("header"));
        assertFalse(columns.getJSONObject(6).getBoolean("visible"));

        JSONArray thisMonth = answer(callback -> service.getCCMDashBoardData(false, callback, token, 0, "acc-1")).getJSONArray("message");
        assertEquals(2, thisMonth.length());
        JSONObject april = thisMonth.getJSONObject(0);
        assertEquals("April Kepner", april.getString("patientName"));
        assertEquals(12, april.getInt("billable"));
        assertEquals(18, april.getInt("total"));
        assertTrue(april.getBoolean("newPatient"));
        assertEquals(65, answer(callback -> service.getCCMDashBoardData(false, callback, token, 1, "acc-1"))
                .getJSONArray("message").getJSONObject(1).getInt("billable"));
        assertEquals(0, answer(callback -> service.getCCMDashBoardData(false, callback, token, 0, "acc-2")).getJSONArray("message").length());

        answer(callback -> service.setCCMDashboardFlag(context, false, callback, "pat-2", token, true));
        assertTrue(server.records().byId("patients", "pat-2").getAsJsonArray("flaggedBy").toString().contains("doc-1"));

        String route = String.format(context.getString(R.string.ccm_dashboard_pdf_route_with_acount_id), "0", "acc-1");
        JSONObject report = get(route, token).getJSONObject("message");
        String url = report.getString("url");
        assertTrue(url.startsWith("data:application/pdf;base64,"));
        String pdf = new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Jackson Avery: 45 billable, 5 non-billable, 50 minutes"));
    }

    /** GETs the route of the stand-in as MedicalSummaryWebServices.getPDFUrlFromSerer would. */
    private static JSONObject get(String route, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        connection.setRequestProperty("sessionToken", token);
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
