/*
 * Fetches message chat templates for a search term and page, and hands the parsed result to an
 * InboxHelper.InboxMessageCallback. The constructor keeps the application context and resets the
 * MyInboxService instance. geMsgChatTemplate stores the listener and passes messageCallback to the
 * service. That callback parses the JSON reply with Gson into a MsgTemplateResponse. Parsing
 * clears ctx, so each instance is meant to serve a single request.
 */
package com.prineVio.ichframework.inbox.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgChatTemplateHelper {

    private static final String TAG = "InboxHelper";
    private MsgChatTemplateHelper instance = null;
    private Context ctx = null;
    private InboxHelper.InboxMessageCallback callBack = null;
    private  WebServiceV2.WebServiceCallback messageCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jObject) {

            // A null reply shows the network error and still goes to parsing, where
            // null.toString() throws and the listener receives onError("Error in exception").
            if (jObject == null)
                Utils.showNetworkErrorMsg(ctx);
            parseMsgTemplateResponse(jObject);

        }
    };

    public MsgChatTemplateHelper(Context context) {
        this.ctx = context.getApplicationContext();
        //------------ Clearing instance of WS
        MyInboxService.destroy();
    }

    /**
     * If the service call throws synchronously, the listener gets onError("No data.") at once and
     * no reply callback follows.
     */
    public void geMsgChatTemplate(String searchTerm, int page, InboxHelper.InboxMessageCallback listener) {
        try {
            callBack = listener;


                MyInboxService.getInstance(ctx).getMsgChatTemplate(false, ctx, searchTerm,page,  messageCallback);

        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() " + exp.getMessage());
            listener.onError("No data.");
        }
    }



    private void parseMsgTemplateResponse(JSONObject object) {
        try {
            // Any parse failure or an exception thrown by the listener itself is reported through
            // onError; the finally block then clears ctx.
            MsgTemplateResponse response = new Gson().fromJson(object.toString(), MsgTemplateResponse.class);
            callBack.onResponseRecieved(response);
        } catch (Exception e2) {
            callBack.onError("Error in exception");
        } finally {
            this.ctx = null;
        }
    }



    private void parseResponse(JSONObject response, Type objClass, boolean removeOldData) {
        if (removeOldData) {
            try {
                JSONArray jMsgArray = response.getJSONArray("message");
                List comments = (List) new Gson().fromJson(jMsgArray.toString(), objClass);
                this.callBack.onResponseRecieved(comments);
            } catch (JSONException e) {
                this.callBack.onError("Erreo in parsing");
            } catch (Exception e2) {
                this.callBack.onError("Error in exception");
            } finally {
                this.ctx = null;
            }
        }
        this.ctx = null;
    }
}
