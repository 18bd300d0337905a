package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of the provider's own profile: personal and contact information with the list of
 * name suffixes, the preferences (alert severity, units) and the notification settings.
 */
public class DoctorProfileWebService extends WebServiceV2 {

    /**
     * The one shared instance, built on the first getInstance call. It keeps that context until
     * updateContext replaces it or destroy clears it.
     */
    private static DoctorProfileWebService instance;

    private DoctorProfileWebService(Context context) {
        super(context);
    }

    public static DoctorProfileWebService getInstance(Context context) {
        // Only the first caller's context is used. Later calls ignore theirs, so a new context
        // takes effect only through updateContext or after destroy.
        if (instance == null)
            instance = new DoctorProfileWebService(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * mContext is where the calls without a sessionToken argument read the stored session from.
     */
    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /** The name suffixes a provider can choose (MD, DO, ...), a list of texts. */
    public void getDocSuffix(boolean showLoader, WebServiceCallback callback) {
        // Reads the session stored under mContext at call time. The profile and preference calls
        // use the token the caller passes.
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.doctor_suffix_route), null,
                sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    /** The signed-in provider's profile. */
    public void getDocProfileHistory(boolean showLoader, WebServiceCallback callback, String sessionToken) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.doctor_profile_route), null,
                sessionHeader(sessionToken));
    }

    /** Saves the given fields of the provider's profile (personal or contact information). */
    public void putPersonalInfo(boolean showLoader, WebServiceCallback callback, HashMap<String, String> fields,
                                String sessionToken) {
        // A new map is passed, so later changes to the caller's map do not reach this request.
        runThread(showLoader, HTTPMethod.PUT, callback, getString(R.string.doctor_profile_route),
                new HashMap<>(fields), sessionHeader(sessionToken));
    }

    /** The provider's preferences: alert severity and units. */
    public void getPreferenceSettings(boolean showLoader, WebServiceCallback callback, String sessionToken) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.doctor_preferences_route), null,
                sessionHeader(sessionToken));
    }

    /** Saves the preferences ("severity", "unit"). */
    public void putPreferenceSettings(boolean showLoader, WebServiceCallback callback, HashMap<String, String> preferences,
                                      String sessionToken) {
        runThread(showLoader, HTTPMethod.PUT, callback, getString(R.string.doctor_preferences_route),
                new HashMap<>(preferences), sessionHeader(sessionToken));
    }

    /** The provider's notification settings: each notification with its channels. */
    public void getNotificationSettings(boolean showLoader, WebServiceCallback callback) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.doctor_notifications_route), null,
                sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    /** Saves the notification settings: the notifications with their channels switched on or off. */
    public void putNotificationSettings(boolean showLoader, WebServiceCallback callback, JSONArray notifications) {
        HashMap<String, Object> params = new HashMap<>();
        // The array goes whole under the single key "notifications".
        params.put("notifications", notifications);
        runThread(showLoader, HTTPMethod.PUT, callback, getString(R.string.doctor_notifications_route), params,
                sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    /**
     * A one-entry header list: the sessionToken_tag name with the given token, passed on as given.
     */
    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
