package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.dashboard.model.Badge;

/**
 * The app's flags and current selections (patient in view, module flags, units, push state,
 * module badges), kept in the app's private preferences so they outlive a restart.
 */
public class AppSharedPref {

    /**
     * Renaming the file name or any key below loses whatever is stored under the old one.
     */
    private static final String PREF_NAME = "AppSharedPref";
    private static final String KEY_LIVE_HELP = "live_help";
    private static final String KEY_CHAT_BOT = "chat_bot";
    private static final String KEY_VIDEO_LOBBY = "video_lobby";
    private static final String KEY_TECH_SUPPORT = "tech_support";
    private static final String KEY_REMINDER = "reminder";
    private static final String KEY_GUIDED_TILE = "guided_dashboard_tile";
    private static final String KEY_GUIDED_SESSION_MSG = "guided_session_msg";
    private static final String KEY_URBAN_AIRSHIP = "urban_airship_configured";
    private static final String KEY_UNREAD_MSG = "doctor_dashboard_unread_msg";
    private static final String KEY_NOTIFICATION_MSG_ID = "notification_msg_id";
    private static final String KEY_MS_SELECTED_TAB = "ms_selected_tab";
    private static final String KEY_CCM_DASHBOARD = "user_switch_to_ccm_dashboard";
    private static final String KEY_UNIT = "unit_measurement";
    private static final String KEY_SCREEN_WIDTH = "screen_width";
    private static final String KEY_MODULE_BADGE = "module_badge";
    private static final String KEY_TIME_TRACKING_DATE = "time_tracking_date";
    private static final String KEY_DOCTOR_PATIENT = "doctor_patient";
    private static final String KEY_PATIENT_NAME = "patient_name";
    private static final String KEY_PATIENT_AOR = "patient_aor";
    private static final String KEY_PATIENT_GENDER = "patient_gender";
    private static final String KEY_PATIENT_IMAGE_SMALL = "patient_image_small";

    private static SharedPreferences getPrefs(Context context) {
        // With MODE_PRIVATE the file is readable by this app only.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call is its own edit, so values set one after another, like the open patient's id and
     * name, are not written as a unit.
     */
    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and the disk later: a read right after sees the value, but
        // a process killed at once can lose it.
        getPrefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Whether this build is the provider (doctor) app; set by the app's resources.
     */
    public static boolean isDoctorApp(Context context) {
        // Read from resources, not preferences: fixed by the build, with no setter.
        return context.getResources().getBoolean(R.bool.is_doctor_app);
    }

    /**
     * Every flag here reads false until set, except the reminder flag, which reads true.
     */
    public static boolean getLiveHelpFlag(Context context) {
        return getPrefs(context).getBoolean(KEY_LIVE_HELP, false);
    }

    public static void setLiveHelpFlag(Context context, boolean flag) {
        putBoolean(context, KEY_LIVE_HELP, flag);
    }

    public static boolean isChatBotEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_CHAT_BOT, false);
    }

    public static void setChatBotEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_CHAT_BOT, enabled);
    }

    public static boolean isVideoLobbyEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_VIDEO_LOBBY, false);
    }

    public static void setVideoLobbyEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_VIDEO_LOBBY, enabled);
    }

    public static boolean isTechSupportAvailable(Context context) {
        return getPrefs(context).getBoolean(KEY_TECH_SUPPORT, false);
    }

    /**
     * Whether the user wants reminder notifications shown; on until turned off.
     */
    public static boolean isReminderAvailabe(Context context) {
        return getPrefs(context).getBoolean(KEY_REMINDER, true);
    }

    public static boolean isShowGuidedDashboardTile(Context context) {
        return getPrefs(context).getBoolean(KEY_GUIDED_TILE, false);
    }

    /**
     * Keeps the text of the last "wakeup" (guided session) push.
     */
    public static void setGuidedSessionMsg(Context context, String msg) {
        putString(context, KEY_GUIDED_SESSION_MSG, msg);
    }

    public static boolean isUrbanAirShipConfigured(Context context) {
        return getPrefs(context).getBoolean(KEY_URBAN_AIRSHIP, false);
    }

    public static void setUrbanAirShipConfigured(Context context, boolean configured) {
        putBoolean(context, KEY_URBAN_AIRSHIP, configured);
    }

    /**
     * Whether the inbox opens filtered to unread messages (set from the dashboard).
     */
    public static boolean getDoctorDashboardUnreadMsgFlag(Context context) {
        return getPrefs(context).getBoolean(KEY_UNREAD_MSG, false);
    }

    public static void setDoctorDashboardUnreadMsgFlag(Context context, boolean flag) {
        putBoolean(context, KEY_UNREAD_MSG, flag);
    }

    /**
     * Id of the message a push asked to open; "" when none.
     */
    public static String getNotificationMSGId(Context context) {
        return getPrefs(context).getString(KEY_NOTIFICATION_MSG_ID, "");
    }

    /**
     * Passing null removes the key, so the getter returns "" again.
     */
    public static void setNotificationMSGId(Context context, String msgId) {
        putString(context, KEY_NOTIFICATION_MSG_ID, msgId);
    }

    /**
     * Keeps the tab the medical summary opens on (e.g. "alerts").
     */
    public static void setMsSelectedTabKey(Context context, String key) {
        putString(context, KEY_MS_SELECTED_TAB, key);
    }

    public static void setIsUserSwitchToCCMDashboard(Context context, boolean switched) {
        putBoolean(context, KEY_CCM_DASHBOARD, switched);
    }

    /**
     * @return the unit system ("standard" or "metric"); "" until set
     */
    public static String getUnitMeasurement(Context context) {
        return getPrefs(context).getString(KEY_UNIT, "");
    }

    public static void setUnitMeasurement(Context context, String unit) {
        putString(context, KEY_UNIT, unit);
    }

    /**
     * @return the stored screen width in pixels, else the display's width
     */
    public static int getScreenWidth(Context context) {
        // The default is read on each call, so until a width is stored it follows the display,
        // e.g. after a rotation.
        return getPrefs(context).getInt(KEY_SCREEN_WIDTH, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * @return the stored module badge counts, or null when none are stored
     */
    public static Badge getModuleBadge(Context context) {
        String json = getPrefs(context).getString(KEY_MODULE_BADGE, null);
        // A badge stored as null is the text "null", which reads back as null; text that is not a
        // Badge makes fromJson throw.
        return json == null ? null : new Gson().fromJson(json, Badge.class);
    }

    public static void setModuleBadge(Context context, Badge badge) {
        // Gson writes the @SerializedName keys, so the stored JSON has the same shape as the
        // server's answer.
        putString(context, KEY_MODULE_BADGE, new Gson().toJson(badge));
    }

    /**
     * @return the month the time tracker shows, in milliseconds; 0 for the current month
     */
    public static long getTimeTrackingDateInMilli(Context context) {
        return getPrefs(context).getLong(KEY_TIME_TRACKING_DATE, 0);
    }

    public static void setTimeTrackingDateInMilli(Context context, long millis) {
        // Uses its own putLong because the helpers cover only strings and booleans.
        getPrefs(context).edit().putLong(KEY_TIME_TRACKING_DATE, millis).apply();
    }

    /**
     * @return the id of the patient the provider has open
     */
    public static String getDoctorPatient(Context context) {
        // null until a patient is opened; callers must handle that case.
        return getPrefs(context).getString(KEY_DOCTOR_PATIENT, null);
    }

    public static void setDoctorPatient(Context context, String patientId) {
        putString(context, KEY_DOCTOR_PATIENT, patientId);
    }

    public static String getPatientName(Context context) {
        // null until a name is set.
        return getPrefs(context).getString(KEY_PATIENT_NAME, null);
    }

    public static void setPatientName(Context context, String name) {
        putString(context, KEY_PATIENT_NAME, name);
    }

    public static void setPatientAOR(Context context, String aor) {
        putString(context, KEY_PATIENT_AOR, aor);
    }

    public static void setPatientGender(Context context, String gender) {
        putString(context, KEY_PATIENT_GENDER, gender);
    }

    public static void setPatientImage_small(Context context, String imageUrl) {
        putString(context, KEY_PATIENT_IMAGE_SMALL, imageUrl);
    }
}
