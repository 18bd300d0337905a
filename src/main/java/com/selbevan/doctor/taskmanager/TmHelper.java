/*
 * Fetches a task manager template and adds tasks from a template through TaskManagerWebService,
 * reporting results to an InboxHelper.InboxMessageCallback. Each public method stores its callback
 * on the instance and hands a field callback to the web service. That field callback checks the
 * success flag and either forwards the data or calls onError. The context lives in a static field
 * shared by all instances and is set on each getInstance call, so getInstance must run before each
 * request.
 */
package com.selbevan.doctor.taskmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.planofcare.model.TmProblem;
import com.selbevan.hcp.connect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TmHelper {

    private static final String TAG = "InboxHelper";
    private static TmHelper instance;
    private static Context ctx;
    private InboxHelper.InboxMessageCallback callBack = null;

    private TmHelper() {

    }  // private constructor

    /**
     * Get instance of TmHelper
     *
     * @param ctx1 context used for the following requests
     * @return instance of TmHelper
     */
    public static TmHelper getInstance(Context ctx1) {
        // Every call overwrites the shared context and builds a new instance, so earlier instances
        // now use this context too.
        ctx = ctx1;
        instance = new TmHelper();
        return instance;
    }

    public void getTemplate(InboxHelper.InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            TaskManagerWebService.getInstance(ctx).getTmTemplate(true, tmTemplateCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    private WebServiceV2.WebServiceCallback tmTemplateCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject json) {
            if (json == null) {
                // A null response shows a toast and then continues; isSuccess returns false for
                // null, so onError is also called.
                showDefaultMsg();
            }

            if (!isSuccess(json)) {
                callBack.onError(" ");
                return;
            }

            parseJson(json);
        }

    };

    private boolean isSuccess(JSONObject json) {
        if (json == null)
            return false;

        // optInt returns 0 when "success" is missing or not numeric, so only a value of 1 counts
        // as success.
        int success = json.optInt("success");
        if (success == 1)
            return true;

        return false;
    }

    protected void parseJson(JSONObject json) {
        try {
            // The message object is mapped to a TmProblem with Gson; a missing or non-object
            // message raises JSONException and reports "Unable to get json.".
            JSONObject response = json.getJSONObject("message");
            JSONObject  content = response;
            TmProblem infos = new Gson().fromJson(content.toString(), TmProblem.class);
            if (infos == null) {
                callBack.onError("Network error");
            } else {
                callBack.onResponseRecieved(infos);
            }
        } catch (JSONException e) {
            callBack.onError("Unable to get json.");
        } catch (Exception e) {
            callBack.onError("Network error");
        }

        // The shared context is cleared after every template parse, so a later request needs a
        // fresh getInstance call.
        ctx = null;
    }

    private void showDefaultMsg() {
        Utils.showToastMsg(ctx,
                R.string.network_error_inbox);
    }

    public void addTasksFromTemplate(boolean isFromCarePlan,String templateName, TmProblem model, InboxHelper.InboxMessageCallback callBack) {
        try {
            this.callBack = callBack;
            // The model is turned into a JSON string with Gson and then into a JSONObject, which
            // the web service takes as the request body.
            String json1 = new Gson().toJson(model);
            JSONObject jsonModel = new JSONObject(json1);
            LogUtils.LOGD(TAG,"addTasksFromTemplate() body "+json1);
            TaskManagerWebService.getInstance(ctx).addTasksFromTemplate(isFromCarePlan,
                    addTaskCallback,jsonModel,ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addGoalsFromTemplate() " + e.getMessage());
            callBack.onError("No data.");
        }
    }

    private WebServiceV2.WebServiceCallback addTaskCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
			if (!isSuccess(json)) {
                callBack.onError("Unable to add task.");
                return;
            }
            callBack.onResponseRecieved(getResponseMsg(json));
        }
    };

    /**
     * Returns the message field as a String, or an empty string when it is absent.
     */
    private Object getResponseMsg(JSONObject response) {
        String echoMsg = response.optString("message");
        return echoMsg;
    }
}
