package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.dashboard.DashboardStandIn.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.taskmanager.TaskStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: the monitoring dashboard's patients (PatientListFragment's getPatientInfo) come from the
 * stand-in a page at a time, each with its pending alerts by severity, unread messages, tasks and
 * upcoming appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringDashboardTest extends StandInTest {

    @Test
    public void patientsOfTheViewComePageByPageWithAlertsMessagesTasksAndAppointments() throws Exception {
        TaskStandIn.signIn();
        Context context = RuntimeEnvironment.getApplication();
        String token = UserPreference.getUserData(context).getSessionToken();

        JSONObject first = answer(callback -> DoctorPatientWebService.getInstance(context).getPatientInfo(false, callback, token, 1, 2));
        assertEquals(3, first.getInt("totalCount"));
        assertEquals(2, first.getJSONArray("message").length());
        assertEquals("Alex Karev", first.getJSONArray("message").getJSONObject(0).getString("name"));

        JSONArray last = answer(callback -> DoctorPatientWebService.getInstance(context).getPatientInfo(false, callback, token, 2, 2))
                .getJSONArray("message");
        assertEquals(1, last.length());
        JSONObject jackson = last.getJSONObject(0);
        assertEquals("Jackson Avery", jackson.getString("name"));
        assertEquals("Meredith Grey", jackson.getString("doctorName"));
        JSONObject alert = jackson.getJSONObject("alert");
        assertEquals(5, alert.getInt("total"));
        assertEquals(3, alert.getInt("vital"));
        assertEquals(2, alert.getJSONObject("severityDetail").getJSONObject("S1").getInt("count"));
        assertEquals(1, jackson.getInt("mail"));
        assertEquals("Blood pressure readings",
                jackson.getJSONObject("messages").getJSONArray("unreadMessages").getJSONObject(0).getString("subject"));
        assertTrue(jackson.getJSONArray("careplans").length() > 0);
        assertEquals("Cardiology follow-up", jackson.getJSONArray("events").getJSONObject(0).getString("title"));
        assertEquals(1, jackson.getJSONArray("events").length());
    }
}
