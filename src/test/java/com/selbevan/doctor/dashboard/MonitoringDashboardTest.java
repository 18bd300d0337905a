package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.doctor.dashboard.model.PatientInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: the monitoring dashboard's patients (PatientListFragment's getPatientInfo, read as it reads
 * them) come from the stand-in a page at a time, each with its pending alerts by severity, unread
 * messages, tasks and upcoming appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringDashboardTest extends StandInTest {

    @Test
    public void patientsOfTheViewComePageByPageWithAlertsMessagesTasksAndAppointments() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        Context context = RuntimeEnvironment.getApplication();

        PatientInfoList first = page(context, 1);
        assertEquals(3, first.getTotalCount());
        assertEquals(2, first.getPatientInfo().size());
        assertEquals("Alex Karev", first.getPatientInfo().get(0).getName());

        PatientInfoList last = page(context, 2);
        assertEquals(1, last.getPatientInfo().size());
        PatientInfo jackson = last.getPatientInfo().get(0);
        assertEquals("Jackson Avery", jackson.getName());
        assertEquals("Meredith Grey", jackson.getDoctorName());
        assertEquals("5", jackson.getDaysFromDischarge());
        assertTrue(jackson.isPatientFlagged());
        assertEquals(5, jackson.getAlert().getCount());
        assertEquals(3, jackson.getAlert().getVital());
        assertEquals(2, jackson.getAlert().getSeverityDetail().getS1().getCount());
        assertEquals(1, jackson.getMail());
        assertEquals("Blood pressure readings", jackson.getMessages().getUnreadMessages().get(0).getSubject());
        assertTrue(jackson.getTasks().size() > 0);
        assertEquals(1, jackson.getAppointments());
        assertEquals("Cardiology follow-up", jackson.getEvents().get(0).getTitle());
    }

    /** A page of two patients, as PatientListFragment asks for it. */
    private static PatientInfoList page(Context context, int page) {
        return new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(context).getPatientInfo(false, callback,
                UserPreference.getUserData(context).getSessionToken(), page, 2)).toString(), PatientInfoList.class);
    }
}
