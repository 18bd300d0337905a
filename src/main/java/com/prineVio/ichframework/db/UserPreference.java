package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prineVio.ichframework.model.UserModel;

/**
 * Keeps the signed-in user (as Gson JSON, with its session token and modules) in the app's
 * private preferences, so it outlives a restart of the app.
 */
public class UserPreference {

    /**
     * Every value below lives in this one private preferences file, read through getPrefs.
     */
    private static final String PREF_NAME = "UserPreference";
    private static final String KEY_USER = "user_data";
    private static final String KEY_SIP_SETTINGS = "sip_settings";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The whole user, token and modules included, is saved as one JSON string, so a save replaces
     * all of it at once.
     */
    public static void setUserData(Context context, UserModel userModel) {
        getPrefs(context).edit().putString(KEY_USER, new Gson().toJson(userModel)).apply();
    }

    /**
     * @return the stored user, or null when none has been stored yet
     */
    public static UserModel getUserData(Context context) {
        String json = getPrefs(context).getString(KEY_USER, null);
        // Each call parses the stored JSON again and returns a new object; changing it stores
        // nothing until setUserData is called.
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    /**
     * Null when no user has been stored.
     */
    public static String getSessionToken(Context context) {
        UserModel user = getUserData(context);
        return user == null ? null : user.getSessionToken();
    }

    public static String getUserId(Context context) {
        UserModel user = getUserData(context);
        return user == null ? null : user.getId();
    }

    /**
     * False, not an error, when no user has been stored.
     */
    public static boolean isProfileModuleEnable(Context context) {
        UserModel user = getUserData(context);
        return user != null && user.isModuleEnabled("profile");
    }

    public static boolean isSettingModuleEnable(Context context) {
        UserModel user = getUserData(context);
        return user != null && user.isModuleEnabled("settings");
    }

    /**
     * @return the stored SIP (live help) settings, a JSON array as text; "[]" when none are stored
     */
    public static String getSIPSettings(Context context) {
        // Falls back to an empty JSON array, so callers can always parse the result as an array.
        return getPrefs(context).getString(KEY_SIP_SETTINGS, "[]");
    }
}
