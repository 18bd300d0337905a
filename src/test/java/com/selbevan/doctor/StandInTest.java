package com.selbevan.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.dashboard.utils.UIController;
import com.selbevan.standin.Records;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Base of the app's tests: the server stand-ins run for the test class, on loopback, and the
 * application finds them through the connect.server property.
 */
public abstract class StandInTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL is known only once the server has started, so the property is set after the
        // start.
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the stop so that a later test class never finds this
        // class's URL.
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Starts each test as a new start of the app, without what earlier tests left in process-wide
     * statics: a new LocalBroadcastManager (the old one would still tell this test's broadcasts to
     * the screens an earlier test left open, such as a test that failed before closing its
     * container), no UIController (it keeps the first context it is given, so the login would
     * open the container from an earlier test's screen), no idle timeout (set by a login) and no
     * badge counts (the drawer would show an earlier test's counts before the dashboard's list).
     */
    @Before
    public void startAsANewProcess() throws Exception {
        // The field is cleared by its library name so the next getInstance makes a new manager. If
        // the field is renamed, this throws and every test fails in its setup.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Same reflection pattern as above: a null uiController makes the next screen set a new
        // one.
        Field controller = UIController.class.getDeclaredField("uiController");
        controller.setAccessible(true);
        controller.set(null, null);
        // 0 means no idle timeout.
        Constants.TIME_OUT = 0;
        BadgeHelper.newInstance().resetAlertBadgeAll(null);
        BadgeHelper.newInstance().resetMsgBadgeAll(null);
    }

    /**
     * Ends each test once the answers to its requests have been handled: an answer handed to the
     * main thread after the test would run in the next test's start, on this test's screens.
     */
    @After
    public void handleLateAnswers() throws InterruptedException {
        // Counts idle checks in a row. Five checks 20 ms apart means at least 100 ms with nothing
        // queued on the main thread.
        int quiet = 0;
        while (quiet < 5) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                // Running the queue can queue more work, such as an answer that starts another
                // request, so the count starts again.
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            // The pause gives answers still on their way from other threads time to reach the main
            // queue.
            Thread.sleep(20);
        }
    }

    /** Signs in through UserWebService and stores the user with its session, as the login screen does. */
    protected static void signIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        // Drops any instance kept from an earlier sign-in, so getInstance below starts anew with
        // this context.
        UserWebService.destroy();
        JSONObject answer = answer(callback -> UserWebService.getInstance(context).doLogin(false, callback, email, password));
        LoginResponse login = new Gson().fromJson(answer.toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        // The session comes apart from the user in the login answer; it is copied onto the user so
        // the stored user carries it.
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
    }

    /** Makes a web-service call with a callback and waits for the answer it gets on the main thread. */
    protected static JSONObject answer(Consumer<WebServiceV2.WebServiceCallback> call) {
        // The callback writes into this holder; the lambda cannot assign a local.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        call.accept(answer::set);
        // Returns only once the callback has set a non-null answer.
        Screens.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** Signs in the stand-in's user with that id ("doc-1"), with its e-mail and password. */
    protected static void signIn(String userId) {
        JsonObject user = server.records().byId("users", userId);
        signIn(Records.text(user, "email"), Records.text(user, "password"));
    }

    /** A field of the stand-in's record as it is now, as text. */
    protected static String field(String collection, String id, String name) {
        return Records.text(server.records().byId(collection, id), name);
    }
}
