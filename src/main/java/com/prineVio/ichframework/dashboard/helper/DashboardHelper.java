package com.prineVio.ichframework.dashboard.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.dashboard.model.Badge;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.ShellWebService;

import org.json.JSONObject;

/**
 * Reads the dashboard's data from the server for the screens around it.
 */
public class DashboardHelper {

    private static final String TAG = "DashboardHelper";

    /**
     * Asks the server for the unread counts of the modules, keeps them for the drawer's rows and
     * hands them to the callback as a Badge.
     */
    public void getModuleBadge(Context context, IDashboardCallback callback) {
        ShellWebService.destroy();
        ShellWebService.getInstance(context).getModuleBadge(false, response -> {
            try {
                if (response != null && response.getInt(Constants.SUCCESS_KEY) == 1) {
                    JSONObject counts = response.getJSONObject(Constants.MESSAGE_KEY);
                    Badge badge = new Gson().fromJson(counts.toString(), Badge.class);
                    // Stored before the callback, so the drawer keeps the new counts even if the
                    // callback fails.
                    AppSharedPref.setModuleBadge(context, badge);
                    callback.onResponseRecieved(badge);
                } else {
                    // null when no answer came at all, otherwise the server's message.
                    callback.onError(response == null ? null : response.optString(Constants.MESSAGE_KEY));
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "getModuleBadge() " + e.getMessage());
                // A throw from onResponseRecieved also lands here, so onError can follow a
                // success; the message may be null.
                callback.onError(e.getMessage());
            }
        });
    }
}
