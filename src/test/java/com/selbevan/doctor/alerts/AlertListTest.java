package com.selbevan.doctor.alerts;

import static com.selbevan.doctor.Screens.waitUntil;
import static com.selbevan.doctor.alerts.AlertScreens.alertModule;
import static com.selbevan.doctor.alerts.AlertScreens.count;
import static com.selbevan.doctor.alerts.AlertScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.prineVio.ichframework.socket.SocketAlert;
import com.selbevan.doctor.alerts.fragments.FragmentCommonSearchViewHeader;
import com.selbevan.doctor.dashboard.popup.DashboardAlertActivity;
import com.selbevan.doctor.dashboard.popup.DashboardAlertFragment;
import com.selbevan.doctor.taskmanager.TaskStandIn;
import com.selbevan.hcp.connect.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * J24: the alert list of the stand-in's alerts (Meredith Grey: Jackson Avery with 5 pending
 * alerts, one of severity 1, April Kepner with 2), a new alert from the socket; J26: the
 * dashboard's alert popup of one patient.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TaskStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        TaskStandIn.stop();
    }

    @Before
    public void signIn() {
        AlertScreens.signIn();
    }

    @Test
    public void listShowsPatientsBySeverityAndANewAlertFromTheSocket() throws Exception {
        AppCompatActivity activity = alertModule();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("Jackson Avery", text(list, 0, R.id.name));
        assertEquals("5", text(list, 0, R.id.count));
        assertEquals("April Kepner", text(list, 1, R.id.name));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_header_container)
                instanceof FragmentCommonSearchViewHeader);

        Socket socket = joinSocketAsTheContainer();
        try {
            JsonObject alert = new JsonObject();
            alert.addProperty("userId", "doc-1");
            alert.addProperty("patientId", "pat-2");
            alert.addProperty("severity", 2);
            alert.addProperty("type", "vital");
            alert.addProperty("symptom", "Heart rate");
            alert.addProperty("message", "Resting heart rate 118 bpm");
            alert.addProperty("date", "2024-05-04T09:00:00.000Z");
            alert.addProperty("status", "Pending");
            TaskStandIn.server.records().add("alerts", alert);
            waitUntil(() -> "3".equals(text(list, 1, R.id.count)));
        } finally {
            socket.disconnect();
        }
    }

    @Test
    public void dashboardPopupShowsThePatientsAlertsOfItsType() {
        Intent intent = new Intent(AlertScreens.context(), DashboardAlertActivity.class)
                .putExtra("patientId", "pat-2").putExtra("name", "April Kepner")
                .putExtra(DashboardAlertFragment.ALERT_TYPE, DashboardAlertFragment.TYPE_ALERT_HT);
        DashboardAlertActivity popup = Robolectric.buildActivity(DashboardAlertActivity.class, intent).setup().get();
        RecyclerView list = popup.findViewById(R.id.recycleview_container);
        waitUntil(() -> count(list) == 1);
        assertEquals("Dizziness", text(list, 0, R.id.symptom));
    }

    /** A socket joined and handled as DoctorAppContainer does: each alert goes to BadgeHelper. */
    private static Socket joinSocketAsTheContainer() throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        Socket socket = IO.socket(Constants.URL_SOCKET + "doc-1", options);
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.on("alert", args -> BadgeHelper.newInstance()
                .increaseAlertCount(new Gson().fromJson(args[0].toString(), SocketAlert.class)));
        socket.connect();
        assertTrue("socket did not connect", connected.await(10, TimeUnit.SECONDS));
        return socket;
    }
}
