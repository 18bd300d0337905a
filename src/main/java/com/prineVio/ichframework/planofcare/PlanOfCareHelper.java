/*
 * Fetches a patient's plan of care and passes the callback either the response's "message" object
 * as a Map or an error text. getPlanOfCare builds the route from the poc_route format string and
 * the patient id, then appends the filter query. It then drops the shared TaskManagerWebService
 * instance and requests the data through getInstance, with the stored session token.
 */
package com.prineVio.ichframework.planofcare;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.network.TaskManagerWebService;

import java.util.Map;

/**
 * Reads a patient's plan of care from the server and answers with its "message" as a map
 * (problems, their goals and tasks), or with onError.
 */
public class PlanOfCareHelper {

    private static final String TAG = "PlanOfCareHelper";
    private final Context context;

    private PlanOfCareHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper; no instance is kept or shared.
     */
    public static PlanOfCareHelper getPocHelperInstance(Context context) {
        return new PlanOfCareHelper(context);
    }

    /**
     * @param filter GET parameters ("?status[]=open..."), or null for none
     */
    public void getPlanOfCare(boolean showLoader, String patientId, String filter,
                              InboxHelper.InboxMessageCallback callback) {
        String route = String.format(context.getString(R.string.poc_route), patientId) + (filter == null ? "" : filter);
        TaskManagerWebService.destroy();
        TaskManagerWebService.getInstance(context).getData(showLoader, json -> {
            // A null reply, or any success other than 1, is an error; optInt gives 0 when the key
            // is missing. The server's message is passed on, or a generic text when there is no
            // reply at all.
            if (json == null || json.optInt("success") != 1) {
                LogUtils.LOGD(TAG, "getPlanOfCare() failed: " + json);
                callback.onError(json == null ? context.getString(R.string.error_retrieving_data_try_again_)
                        : json.optString("message"));
                return;
            }
            // Gson parses the message object into a plain Map, so nested objects become maps and
            // JSON numbers become doubles.
            callback.onResponseRecieved(new Gson().fromJson(json.optJSONObject("message").toString(), Map.class));
        }, UserPreference.getSessionToken(context), context, route);
    }
}
