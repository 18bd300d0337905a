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
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Base of the inbox tests: a server stand-in with the seed records for each test, which the
 * app's web services are pointed at as DoctorApplication points them, Meredith Grey (doc-1)
 * signed in as the login screen does, and a wait that runs the main looper.
 */
public abstract class InboxStandIn {

    protected StandInServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StandInServer.start();
        WebServiceV2.setBaseUrl(server.baseUrl());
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

    @After
    public void stopServer() {
        server.stop();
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
