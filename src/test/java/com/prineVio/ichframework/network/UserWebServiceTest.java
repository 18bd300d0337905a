package com.prineVio.ichframework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.prineVio.ichframework.model.LoginResponse;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Login through UserWebService and WebServiceV2 against the server stand-in, which the
 * application finds through the connect.server property.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWebServiceTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so a later test class in the same JVM
        // cannot read this server's address.
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }

    /** Logs in as LoginActivity does and returns the answer the callback got on the main thread. */
    private static JSONObject logIn(String email, String password) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        AtomicBoolean answeredOnMain = new AtomicBoolean();
        // Drops any instance left by an earlier call, so getInstance builds a new one with this
        // test's application context.
        UserWebService.destroy();
        UserWebService.getInstance(RuntimeEnvironment.getApplication()).doLogin(false, response -> {
            answer.set(response);
            // The wait below ends on this flag and not on the answer. If the callback ran on
            // another thread, the flag stays false and the assertion fails.
            answeredOnMain.set(Looper.myLooper() == Looper.getMainLooper());
        }, email, password);
        // Up to 500 rounds of 20 ms, about 10 s in all. Each round gives the network thread time,
        // then runs whatever it posted to the main looper.
        for (int i = 0; i < 500 && !answeredOnMain.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer on the main thread", answeredOnMain.get());
        return answer.get();
    }

    @Test
    public void rightPasswordGivesTheUserAndASession() throws Exception {
        JSONObject response = logIn("Meredith.Grey@clinic.example", "Connect2024");

        assertEquals(1, response.getInt("success"));
        // Parses the same JSON with Gson into LoginResponse, so the test checks the session and
        // user fields as typed objects.
        LoginResponse login = new Gson().fromJson(response.toString(), LoginResponse.class);
        assertNotNull(login.getSession());
        assertEquals("doc-1", login.getUserModel().getId());
    }

    @Test
    public void wrongPasswordOrUnknownEmailGivesSuccessZeroWithTheMessage() throws Exception {
        String[][] attempts = {{"meredith.grey@clinic.example", "connect2024"}, {"nobody@clinic.example", "Connect2024"}};
        for (String[] attempt : attempts) {
            JSONObject response = logIn(attempt[0], attempt[1]);

            assertEquals(0, response.getInt("success"));
            // Both attempts must get the identical message, so the answer does not tell which of
            // the two was wrong.
            assertEquals("Invalid e-mail or password.", response.getString("message"));
        }
    }
}
