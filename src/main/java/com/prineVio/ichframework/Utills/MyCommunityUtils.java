package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prineVio.ichframework.R;

import java.lang.ref.WeakReference;

/**
 * Helpers of the community and live help modules: their own stored settings (the SIP account,
 * the debug flag, media URLs) and an error dialog shown once at a time.
 */
public final class MyCommunityUtils {

    /**
     * These settings are kept apart from other preferences, in their own file private to the app.
     */
    private static final String PREF_NAME = "MyCommunityPrefs";

    /** The dialog on screen, so a second error does not stack another over it. */
    private static CustomizeAlertDialog shownDialog;

    /** The activity that the shown dialog belongs to. */
    private static WeakReference<Activity> shownDialogActivity;

    private MyCommunityUtils() {
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToSharedPref(Context context, String key, String value) {
        // apply writes in the background. A read right after already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void saveToSharedPref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored text, or null when none is stored. */
    public static String getFromSharedPref(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /** The stored flag, false when none is stored. */
    public static boolean getBooleanFromSharedPref(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /** Shows a title and message with an OK button, unless such a dialog is already showing. */
    public static void DisplaySingleInstanceDialog(Activity activity, String title, String message) {
        // A showing dialog blocks a new one only while its activity is alive. If that activity was
        // collected, is finishing or is destroyed, a fresh dialog takes its place.
        if (shownDialog != null && shownDialog.isShowing()) {
            Activity owner = shownDialogActivity != null ? shownDialogActivity.get() : null;
            if (owner != null && !owner.isFinishing() && !owner.isDestroyed()) {
                return;
            }
        }
        // The owner is recorded before the dialog is built, so the next call checks against this
        // activity.
        shownDialogActivity = new WeakReference<>(activity);
        shownDialog = new CustomizeAlertDialog(activity, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                // Both buttons only close the dialog. Only the positive one is given a label here.
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        }).setTitle(title).setSubTitle(message).setPositiveButton(activity.getString(R.string.ok));
        shownDialog.show();
    }
}
