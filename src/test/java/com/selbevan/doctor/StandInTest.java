package com.selbevan.doctor;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the app's tests: the server stand-ins run for the test class, on loopback, and the
 * application finds them through the connect.server property.
 */
public abstract class StandInTest {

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

    /** Signs in through UserWebService and stores the user with its session, as the login screen does. */
    protected static void signIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogin(false, answer::set, email, password);
        Screens.waitUntil(() -> answer.get() != null);
        LoginResponse login = new Gson().fromJson(answer.get().toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
    }
}
