package com.prineVio.ichframework.inbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Base of the inbox tests: the server stand-in of the test class (the application finds it
 * through the connect.server property), Meredith Grey (doc-1) signed in as the login screen does
 * before each test, and a wait that runs the main looper.
 */
public abstract class InboxStandIn {

    protected static StandInServer server;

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

    @Before
    public void signIn() {
        MyInboxService.destroy();
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogin(false, answer::set, "meredith.grey@clinic.example", "Connect2024");
        waitUntil(() -> answer.get() != null);
        LoginResponse login = new Gson().fromJson(answer.get().toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lays the view out on a phone-sized screen, so lists create their rows. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
