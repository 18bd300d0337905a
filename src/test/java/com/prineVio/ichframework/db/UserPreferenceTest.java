/*
 * Each test writes through the application Context, then builds a second Context for the same
 * package and reads the values back from it. logIn turns the login answer into a stored UserModel,
 * so the stored user and its module flags can be checked.
 */
package com.prineVio.ichframework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.Modules;
import com.prineVio.ichframework.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The user and the app flags are kept in preferences: written through one Context, read back
 * through a fresh one, as after a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceTest {

    /**
     * A successful login answer: the session token and the user sit at the top level, and only the
     * inbox and profile modules are enabled.
     */
    private static final String LOGIN_ANSWER = "{\"success\":1,\"message\":{\"appInfo\":{}},"
            + "\"session\":\"tok-1\",\"timeout\":15,\"user\":{\"id\":\"u1\",\"username\":\"doc@example.org\","
            + "\"fullName\":\"Dr Ann Lee\",\"modules\":[{\"key\":\"inbox\",\"title\":\"Inbox\"},"
            + "{\"key\":\"profile\",\"title\":\"Profile\"}]}}";

    private final Context app = RuntimeEnvironment.getApplication();

    /** Parses and stores the login answer the way LoginActivity's callback does. */
    private void logIn(Context context) throws Exception {
        LoginResponse answer = new Gson().fromJson(LOGIN_ANSWER, LoginResponse.class);
        UserModel user = answer.getUserModel();
        // The token sits beside the user in the answer, so it is copied onto the user before
        // storing.
        user.setSessionToken(answer.getSession());
        HashMap<String, Modules> map = new HashMap<>();
        // Modules are keyed by their key; a repeated key would keep the last one.
        for (Modules module : user.getModules()) {
            map.put(module.getKey(), module);
        }
        user.setModulesHashMap(map);
        UserPreference.setUserData(context, user);
    }

    private Context afterRestart() throws Exception {
        return app.createPackageContext(app.getPackageName(), 0);
    }

    @Test
    public void loggedInUserSurvivesRestart() throws Exception {
        // Nothing is stored before the first login, so the read gives null.
        assertNull(UserPreference.getUserData(app));
        logIn(app);
        Context fresh = afterRestart();
        assertEquals("u1", UserPreference.getUserId(fresh));
        assertEquals("tok-1", UserPreference.getSessionToken(fresh));
        assertEquals("Dr Ann Lee", UserPreference.getUserData(fresh).getFullName());
        assertEquals("doc@example.org", UserPreference.getUserData(fresh).getUsername());
    }

    @Test
    public void moduleFlagsFollowTheLoginModules() throws Exception {
        logIn(app);
        Context fresh = afterRestart();
        assertTrue(UserPreference.getUserData(fresh).isModuleEnabled("inbox"));
        // Modules absent from the login list read as disabled, and the same holds for the setting
        // flag below.
        assertFalse(UserPreference.getUserData(fresh).isModuleEnabled("video"));
        assertTrue(UserPreference.isProfileModuleEnable(fresh));
        assertFalse(UserPreference.isSettingModuleEnable(fresh));
    }

    @Test
    public void appFlagsSurviveRestart() throws Exception {
        AppSharedPref.setLiveHelpFlag(app, true);
        AppSharedPref.setDoctorDashboardUnreadMsgFlag(app, true);
        AppSharedPref.setUnitMeasurement(app, "standard");
        AppSharedPref.setDoctorPatient(app, "p7");
        // A millisecond time beyond int range checks that the value is kept as a long.
        AppSharedPref.setTimeTrackingDateInMilli(app, 1700000000000L);
        Context fresh = afterRestart();
        assertTrue(AppSharedPref.getLiveHelpFlag(fresh));
        assertTrue(AppSharedPref.getDoctorDashboardUnreadMsgFlag(fresh));
        // This flag is never set, so it reads as false.
        assertFalse(AppSharedPref.isVideoLobbyEnabled(fresh));
        assertEquals("standard", AppSharedPref.getUnitMeasurement(fresh));
        assertEquals("p7", AppSharedPref.getDoctorPatient(fresh));
        assertEquals(1700000000000L, AppSharedPref.getTimeTrackingDateInMilli(fresh));
    }
}
