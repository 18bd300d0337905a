/*
 * Keeps one shared service that sends a care-plan task's status change as a PUT carrying the
 * session token. getInstance builds it on first call, destroy clears it for the next getInstance,
 * and updateContext swaps the context that supplies the token.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;

import java.util.HashMap;

/**
 * Web service of the care plan: a task's status change.
 */
public class CarePlanWebService extends WebServiceV2 {

    private static CarePlanWebService instance;

    private CarePlanWebService(Context context) {
        super(context);
    }

    public static CarePlanWebService getInstance(Context context) {
        // Once an instance exists, a later context is ignored; updateContext changes it.
        if (instance == null)
            instance = new CarePlanWebService(context);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /** PUTs the status and completeDate to the task's status route. */
    public void updateStatus(boolean showLoader, WebServiceCallback callback, HashMap<String, String> status,
                             String route) {
        // The status map is copied into a HashMap<String, Object>, the parameter type runThread
        // takes.
        runThread(showLoader, HTTPMethod.PUT, callback, route, new HashMap<String, Object>(status),
                TaskManagerWebService.sessionHeader(mContext, UserPreference.getSessionToken(mContext)));
    }
}
