package com.prineVio.ichframework.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Constants;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * A socket joined as BaseContainer joins (Constants.URL_SOCKET + user id) gets the "alert" event
 * of an alert added for that user, and not one added for another user.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketAlertTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }

    private static JsonObject alert(String userId, String patientId, int severity) {
        JsonObject alert = new JsonObject();
        alert.addProperty("userId", userId);
        alert.addProperty("patientId", patientId);
        alert.addProperty("severity", severity);
        alert.addProperty("type", "vital");
        alert.addProperty("message", "Blood pressure 182/110");
        alert.addProperty("active", true);
        return alert;
    }

    @Test
    public void alertAddedForTheJoinedUserArrivesAsSocketAlert() throws Exception {
        IO.Options opts = new IO.Options();
        // forceNew makes socket.io build a new connection instead of reusing a cached manager for
        // the same address.
        opts.forceNew = true;
        Socket socket = IO.socket(Constants.URL_SOCKET + "doc-1", opts);
        CountDownLatch connected = new CountDownLatch(1);
        BlockingQueue<SocketAlert> received = new LinkedBlockingQueue<>();
        // Both listeners are registered before connect(), so neither the connect event nor an
        // early alert can be missed.
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        // The listener runs on the socket's thread. The queue hands each parsed SocketAlert to the
        // test thread.
        socket.on("alert", args -> received.add(new Gson().fromJson(args[0].toString(), SocketAlert.class)));
        socket.connect();
        try {
            assertTrue("socket did not connect", connected.await(30, TimeUnit.SECONDS));

            server.records().add("alerts", alert("doc-2", "pat-9", 1));
            server.records().add("alerts", alert("doc-1", "pat-1", 3));

            // poll returns null after 30 s without an event. The next line then throws and the
            // test fails.
            SocketAlert first = received.poll(30, TimeUnit.SECONDS);
            assertEquals("pat-1", first.getPatientId());
            assertEquals(3, first.getSeverity());
            assertTrue(first.isActive());
        } finally {
            // Disconnects even when an assertion fails, so the connection does not outlive the
            // test.
            socket.disconnect();
        }
    }
}
