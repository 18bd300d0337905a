package com.prineVio.ichframework.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.views.fragments.BaseInboxFragment;

import java.util.HashMap;

/**
 * Counts the provider's unread alerts and messages per patient: seeded from the dashboard list,
 * raised by socket events, lowered when alerts are resolved. New alerts go to the alert screen
 * that listens; resolved ones reach the dashboard through a local broadcast.
 */
public class BadgeHelper {

    private static final String TAG = "BadgeHelper";
    /** Local broadcast sent when a patient's alert count drops; see registerSocketUpdateBroadcastListener. */
    public static final String ACTION_SOCKET_ALERT_UPDATE = "socket_alert_update";

    /**
     * Created eagerly; the counts live for the whole process.
     */
    private static final BadgeHelper INSTANCE = new BadgeHelper();

    /**
     * Keyed by patient id, and a missing key counts as zero. Both maps are guarded by this
     * object's lock.
     */
    private final HashMap<String, Integer> alertCounts = new HashMap<>();
    private final HashMap<String, Integer> msgCounts = new HashMap<>();
    private BaseInboxFragment.SocketFragmentListener alertListener;
    private String alertListenerPatientId;

    private BadgeHelper() {
    }

    /** The one helper; every caller shares its counts. */
    public static BadgeHelper newInstance() {
        return INSTANCE;
    }

    /** Sets the alert counts of the patients in the map (patient id → count); the badges redraw. */
    public synchronized void initAlertBadge(HashMap<String, Integer> data, Context context) {
        // putAll merges, so patients absent from data keep their old counts; call
        // resetAlertBadgeAll first to replace them all.
        alertCounts.putAll(data);
        Utility.updateBadgeBroadcast(context);
    }

    /** Sets the unread message counts of the patients in the map (patient id → count); the badges redraw. */
    public synchronized void initMsgBadge(HashMap<String, Integer> data, Context context) {
        msgCounts.putAll(data);
        Utility.updateBadgeBroadcast(context);
    }

    /**
     * Unlike initAlertBadge, this sends no badge broadcast, so badges keep their old totals until
     * the next one.
     */
    public synchronized void resetAlertBadgeAll(Context context) {
        alertCounts.clear();
    }

    public synchronized void resetMsgBadgeAll(Context context) {
        msgCounts.clear();
    }

    public synchronized int getAlertCount(String patientId) {
        Integer count = alertCounts.get(patientId);
        return count == null ? 0 : count;
    }

    public synchronized int getMsgCount(String patientId) {
        Integer count = msgCounts.get(patientId);
        return count == null ? 0 : count;
    }

    public synchronized int getAlertAllCount() {
        return sum(alertCounts);
    }

    public synchronized int getMsgAllCount() {
        return sum(msgCounts);
    }

    /**
     * Counts a new alert for its patient and hands it to the alert screen listening, if any.
     */
    public void increaseAlertCount(SocketAlert alert) {
        BaseInboxFragment.SocketFragmentListener listener;
        String listenerPatientId;
        synchronized (this) {
            // Counted under the lock, but the listener is called after leaving it, so its code
            // cannot hold up other counters.
            alertCounts.put(alert.getPatientId(), getAlertCount(alert.getPatientId()) + 1);
            listener = alertListener;
            listenerPatientId = alertListenerPatientId;
        }
        LogUtils.LOGD(TAG, "alert for " + alert.getPatientId());
        if (listener != null) {
            // Runs on whatever thread called increaseAlertCount; the listener must move UI work to
            // the main thread itself.
            listener.onSocketMsgUpdate(alert, listenerPatientId);
        }
    }

    /** Counts a new message from its sender (the patient). */
    public synchronized void increaseMsgCount(SocketMsg msg) {
        // Keyed by msg.getFrom(); a null sender is counted under the null key.
        msgCounts.put(msg.getFrom(), getMsgCount(msg.getFrom()) + 1);
    }

    /**
     * The alert screen that gets new alerts, with the patient it shows (null to stop).
     */
    public synchronized void setSocketAlertFragmentListener(BaseInboxFragment.SocketFragmentListener listener,
                                                            String patientId) {
        // Only one alert screen listens at a time; a new one replaces the old.
        alertListener = listener;
        alertListenerPatientId = patientId;
    }

    /**
     * Registers a receiver for the alert count changes; its intents carry patientId, action,
     * severity, alertType and increase.
     */
    public void registerSocketUpdateBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Only ACTION_SOCKET_ALERT_UPDATE reaches the receiver; unregister it through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_SOCKET_ALERT_UPDATE));
    }

    /** Lowers the patient's count by the resolved alerts and tells the dashboard. */
    public void decreaseAlertCount(Context context, String patientId, int count, int severity, String alertType) {
        decrease(patientId, count);
        // The action string is the only thing that tells these three broadcasts apart.
        sendAlertUpdate(context, patientId, "socket_alert_action_update", severity, alertType);
    }

    /** As decreaseAlertCount, for an alert resolved in the patient's medical summary. */
    public void decreaseAlertCountFromMedicalSummary(Context context, String patientId, int count, int severity,
                                                     String alertType) {
        decrease(patientId, count);
        sendAlertUpdate(context, patientId, "socket_alert_action_refresh", severity, alertType);
    }

    /** Clears the patient's count after "resolve all" in the medical summary and tells the dashboard. */
    public void resolveAllFromMedicalSummary(Context context, String patientId, int count, int severity,
                                             String alertType) {
        synchronized (this) {
            // With the key removed, the count reads as zero, the same as never counted.
            alertCounts.remove(patientId);
        }
        sendAlertUpdate(context, patientId, "socket_alert_action_update_resolveAll", severity, alertType);
    }

    private synchronized void decrease(String patientId, int count) {
        // Floored at zero: a count of 2 lowered by 5 stores 0, not -3. An absent patient ends up
        // stored as 0.
        alertCounts.put(patientId, Math.max(0, getAlertCount(patientId) - count));
    }

    private void sendAlertUpdate(Context context, String patientId, String action, int severity, String alertType) {
        Intent intent = new Intent(ACTION_SOCKET_ALERT_UPDATE);
        intent.putExtra("patientId", patientId);
        intent.putExtra("action", action);
        // Severity goes as a string, so receivers must read it with getStringExtra.
        intent.putExtra("severity", String.valueOf(severity));
        intent.putExtra("alertType", alertType);
        // Always false here; every broadcast from this class reports a drop.
        intent.putExtra("increase", false);
        // Local broadcast: only receivers in this process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static int sum(HashMap<String, Integer> counts) {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }
}
