package com.prineVio.ichframework.livehelp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * For the live-help tests: signs a user of the server stand-in in as the login screen does, and
 * runs the main looper until the stand-in's answers have been shown.
 */
final class StandInSession {

    private StandInSession() {
    }

    /** Logs in through UserWebService and stores the user with its session, as LoginActivity does. */
    static void signIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogin(false, answer::set, email, password);
        waitUntil(() -> answer.get() != null);
        LoginResponse login = new Gson().fromJson(answer.get().toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitUntil(BooleanSupplier condition) {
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
}
