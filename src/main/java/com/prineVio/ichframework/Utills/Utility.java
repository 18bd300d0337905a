package com.prineVio.ichframework.Utills;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.medicalsummary.model.Vital;
import com.prineVio.ichframework.model.UserModel;

import java.util.Calendar;
import java.util.Date;

/**
 * The framework's app-wide helpers: the local broadcasts between modules (register, unregister,
 * send), logout, the day checks and a few view helpers.
 */
public final class Utility {

    private static final String TAG = "Utility";

    /** Extra holding a patient id, e.g. in the video lobby's result. */
    public static final String KEY_PAT_ID = "KEY_PAT_ID";
    /** Extra holding a broadcast's payload (a JSON text). */
    public static final String KEY_PAYLOAD = "PAYLOAD";

    /** A patient was made active or inactive (extra "KEY_ALL": active). */
    public static final String ACTION_PATIENT_STATUS = "BROADCAST_PATIENT_STATUS";
    /** The doctor dashboard should reload its badge counts. */
    public static final String ACTION_MD_DASHBOARD_REFRESH = "MD_DASHBOARD_REFRESH_ACTION";
    /** A socket message for the doctor dashboard ({@link #KEY_PAYLOAD}: the SocketMsg as JSON). */
    public static final String ACTION_SOCKET_MSG = "SOCKET_MSG_MD_DASHBOARD";
    /** Messages of a patient were read ("PAYLOAD": conversation ids, "patientId"). */
    public static final String ACTION_REMOVE_SOCKET_MSG = "REMOVE_SOCKET_MSG_FROM_PATIENTACTION";
    /** A video lobby socket event ({@link #KEY_PAYLOAD}: the event as JSON, with "op" and "data"). */
    public static final String ACTION_SOCKET_VIDEO_LOBBY = "SOCKET_VIDEO_LOBBY_MD_DASHBOARD";
    /** The video lobby screen should close ({@link #KEY_PAT_ID}: the patient called). */
    public static final String ACTION_VIDEO_LOBBY_FINISH = "VIDEO_LOBBY_FINISH_ACTION";
    /** The guided session tiles of the dashboard changed. */
    public static final String ACTION_GUIDED_DASHBOARD_TILE = "dashboardGuidedSessionTile";
    /** The plan of care changed (extra "BROADCAST_PLAN_OF_CARE_STATUS_KEY": reload). */
    public static final String ACTION_PLAN_OF_CARE = "BROADCAST_PLAN_OF_CARE";
    /** Show a patient's popup over the plan of care ("BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY", "patientId"). */
    public static final String ACTION_PLAN_OF_CARE_POPUP = "BROADCAST_PLAN_OF_CARE_POPUP";
    /** The user's profile picture was changed. */
    public static final String ACTION_PROFILE_IMAGE_UPDATE = "BROADCAST_PROFILE_IMAGE_UPDATE";
    /** The module badges (drawer counts) should be read again. */
    public static final String ACTION_UPDATE_BADGE = "UPDATE_BADGE_ACTION";
    /** The dashboard should be shown again with fresh data. */
    public static final String ACTION_UPDATE_DASHBOARD = "UPDATE_DASHBOARD_ACTION";
    /** The medical summary (tablet) should show its summary tab again. */
    public static final String ACTION_MS_SELECT_TAB = "update_tabs";
    /** Extra of {@link #ACTION_MS_SELECT_TAB}. */
    public static final String KEY_MS_SELECT_TAB = "MS_SELECT_TAB";

    /** Extra MedicalSummaryActivity reads to pick its first tab. */
    private static final String KEY_MEDICAL_SUMMARY_TAB = "MEDICALSUMMARY_TAB";

    private Utility() {
    }

    // ---- local broadcasts ----

    public static void registerLocalBroadcastReciever(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Local broadcasts stay inside this process and reach only receivers registered through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterLocalBroadcastReciever(Context context, BroadcastReceiver receiver) {
        // Removes the receiver from every action it was registered for, not just one.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void unregisterBroadcast(Context context, BroadcastReceiver receiver) {
        // The specific unregister helpers all come here, so each drops the receiver from all of
        // its actions.
        unRegisterLocalBroadcastReciever(context, receiver);
    }

    private static void register(Context context, BroadcastReceiver receiver, String action) {
        registerLocalBroadcastReciever(context, receiver, new IntentFilter(action));
    }

    public static void sendLocalBraodcast(Context context, Intent intent) {
        // Receivers run later on the main thread, not inside this call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void send(Context context, String action) {
        sendLocalBraodcast(context, new Intent(action));
    }

    public static void registerPatientStatusReceiverBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_PATIENT_STATUS);
    }

    public static void unRegisterPatientStatusReceiverBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        unregisterBroadcast(context, receiver);
    }

    public static void registerMdDashboardRefreshBroadcastListener(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_MD_DASHBOARD_REFRESH);
    }

    public static void registeAddSocketMsghBroadcastListener(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_SOCKET_MSG);
    }

    public static void registeRemoveSocketMsghBroadcastListener(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_REMOVE_SOCKET_MSG);
    }

    public static void registerAddSocketVideoLobbyBroadcastListener(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_SOCKET_VIDEO_LOBBY);
    }

    public static void registerVideoLobbyBroadcastListener(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_VIDEO_LOBBY_FINISH);
    }

    public static void registerBroadcastGuidedDashboardTile(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_GUIDED_DASHBOARD_TILE);
    }

    public static void registerBroadcastPlanOfCare(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_PLAN_OF_CARE);
    }

    public static void unregisterBroadcastPlanOfCare(Context context, BroadcastReceiver receiver) {
        unregisterBroadcast(context, receiver);
    }

    public static void registerBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_PLAN_OF_CARE_POPUP);
    }

    public static void unregisterBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver receiver) {
        unregisterBroadcast(context, receiver);
    }

    public static void registerBroadcastProfileImageUpdate(Context context, BroadcastReceiver receiver) {
        register(context, receiver, ACTION_PROFILE_IMAGE_UPDATE);
    }

    public static void unRegisterBroadcastProfileImageUpdate(Context context, BroadcastReceiver receiver) {
        unregisterBroadcast(context, receiver);
    }

    /** Sends a bare broadcast with the given action, e.g. MD_DASHBOARD_REFRESH_ACTION. */
    public static void sendBadgeBroadcast(Context context, String action) {
        // Any action is sent as given. Its receivers get no extras.
        send(context, action);
    }

    public static void updateBadgeBroadcast(Context context) {
        send(context, ACTION_UPDATE_BADGE);
    }

    public static void updateDashboardBroadcast(Context context) {
        send(context, ACTION_UPDATE_DASHBOARD);
    }

    /** Hands a socket message (SocketMsg as JSON) to the doctor dashboard's patient rows. */
    public static void sendSocketMsgToPatient(Context context, String json) {
        sendLocalBraodcast(context, new Intent(ACTION_SOCKET_MSG).putExtra(KEY_PAYLOAD, json));
    }

    /** Hands a video lobby socket event (JSON) to the dashboard and the lobby list. */
    public static void sendVideoLobbySocketMsgToDashboard(Context context, String json) {
        sendLocalBraodcast(context, new Intent(ACTION_SOCKET_VIDEO_LOBBY).putExtra(KEY_PAYLOAD, json));
    }

    public static void sendMsSelectTabBroadcast(Context context, boolean selectTab) {
        sendLocalBraodcast(context, new Intent(ACTION_MS_SELECT_TAB).putExtra(KEY_MS_SELECT_TAB, selectTab));
    }

    /**
     * Asks the main container to open the module with this tag (98 dashboard, 114 inbox, 126
     * profile, ...), as if it were picked in the drawer.
     */
    public static void navigationDrawerActionBroadcast(Context context, int moduleTag) {
        sendLocalBraodcast(context, new Intent(Constants.NAVIGATION_DRAWER_ACTION)
                .putExtra(Constants.NAVIGATION_DRAWER_MODULE_TAG, moduleTag));
    }

    // ---- session and navigation ----

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }

    /**
     * Ends the session, keeping the stored user with the e-mail and saved password the login
     * screen fills in, and opens the app's login screen (the activity answering
     * "&lt;package&gt;.login") as a new task, closing every screen behind it.
     */
    public static void logout(Context context) {
        logout(context, false);
    }

    /**
     * As {@link #logout(Context)}; with sessionExpired the login screen tells that the server
     * ended the session.
     */
    public static void logout(Context context, boolean sessionExpired) {
        LogUtils.LOGD(TAG, "logout");
        // Only the session token is cleared, and the user is saved before the login screen starts.
        // With no stored user nothing is written, and login still opens.
        UserModel user = UserPreference.getUserData(context);
        if (user != null) {
            user.setSessionToken(null);
            UserPreference.setUserData(context, user);
        }
        Intent intent = new Intent(getPackageName(context) + ".login");
        // setPackage limits the lookup to this app's activities. If none answers the action,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(getPackageName(context));
        intent.putExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, sessionExpired);
        // CLEAR_TASK takes effect only together with NEW_TASK. NEW_TASK also lets a non-activity
        // context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the medical summary screen on the given tab. */
    public static void goToMedicalSummaryTab(Activity activity, Class<?> summaryActivity, int tab) {
        Intent intent = new Intent(activity, summaryActivity);
        intent.putExtra(KEY_MEDICAL_SUMMARY_TAB, tab);
        activity.startActivity(intent);
    }

    /** Opens a document URL in an app that can show it; name titles the app chooser. */
    public static void viewDocument(Context context, String url, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The chooser is shown each time, even when a default app is set.
        Intent chooser = Intent.createChooser(intent, name);
        // NEW_TASK lets an application or service context start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // When nothing can be started, the user sees a short toast instead of an exception.
            Toast.makeText(context, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /** Tells a user in a guided session to leave it before opening the profile tools. */
    public static void showGuidedSessionLeaveDialog(Context context) {
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        }).setSubTitle(context.getString(R.string.guided_session_leave_msg))
                .setPositiveButton(context.getString(R.string.ok))
                .show();
    }

    // ---- days, files and images ----

    public static boolean isToday(Date date) {
        return isDaysAgo(date, 0);
    }

    public static boolean isYesterday(Date date) {
        return isDaysAgo(date, 1);
    }

    /** Whether the date falls, on the device's clock, on the day that many days before today. */
    private static boolean isDaysAgo(Date date, int days) {
        Calendar day = Calendar.getInstance();
        // add crosses month and year: on 1 January with days 1 it gives 31 December of the year
        // before. YEAR is read after the shift.
        day.add(Calendar.DAY_OF_YEAR, -days);
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        // Dates are compared by calendar day in the device's time zone, not by distance. 23:59
        // yesterday and 00:01 today are two minutes apart but fall on different days.
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shows a server time as the inbox does: the time today, "Yesterday" and the time yesterday,
     * else the short date and time.
     */
    public static void setDateInbox(TextView textView, String serverDate) {
        // An unparsable server time gives a null date and falls through to the short format.
        Date date = DateUtils.getDateFromServerFormat(serverDate);
        String time = DateUtils.getTimeStringFromServerFormat(serverDate);
        if (date != null && isToday(date)) {
            textView.setText(time);
        } else if (date != null && isYesterday(date)) {
            textView.setText(textView.getContext().getString(R.string.yesterday) + " " + time);
        } else {
            textView.setText(DateUtils.getDateTimeInShortFormat(serverDate));
        }
    }

    /**
     * When the vital was last recorded: "Today" or "Yesterday" with the time, else the medium
     * date and time.
     */
    public static String getVitaldateString(Context context, Vital vital) {
        // An unparsable raw date gives null and falls through to the medium format.
        Date date = DateUtils.getDateFromServerFormat(vital.getRawDate());
        String time = DateUtils.getTimeStringFromServerFormat(vital.getRawDate());
        if (date != null && isToday(date)) {
            return context.getString(R.string.today) + " " + time;
        } else if (date != null && isYesterday(date)) {
            return context.getString(R.string.yesterday) + " " + time;
        }
        return DateUtils.getDateTimeInMediumFormat(vital.getRawDate());
    }

    /** The MIME type guessed from the URL's file extension; "" when unknown. */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "" : type;
    }

    /** Shows the icon of an attachment that is not an image: PDF, video or any other file. */
    public static void setImageType(ImageView imageView, String mimeType) {
        // These are substring checks: "application/pdf" picks the PDF icon, "video/mp4" the video
        // one, and "" the other one. mimeType must not be null; getMimeType above never returns
        // null.
        if (mimeType.contains("pdf")) {
            imageView.setImageResource(R.drawable.pdf_icon);
        } else if (mimeType.contains("video")) {
            imageView.setImageResource(R.drawable.ic_yt_edu);
        } else {
            imageView.setImageResource(R.drawable.ic_other_edu);
        }
    }

    public static ImageLoader getImageLoader(Context context) {
        return Utils.ImageLoader(context);
    }
}
