package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Web service of the task manager: the task and goal lists (routes formatted by the callers),
 * status changes, and the task templates.
 */
public class TaskManagerWebService extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static TaskManagerWebService instance;

    private TaskManagerWebService(Context context) {
        super(context);
    }

    public static TaskManagerWebService getInstance(Context context) {
        if (instance == null)
            instance = new TaskManagerWebService(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /** GETs the route (parameters already in it). */
    public void getData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context,
                        String route) {
        // The header's tag name is looked up through the context passed in, not mContext.
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader(context, sessionToken), context, false);
    }

    /** PUTs the values (e.g. status and completeDate) to the route. */
    public void putData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context,
                        String route, HashMap<String, String> values) {
        // The values are copied into a new map, so later edits by the caller do not reach the
        // request.
        runThread(showLoader, HTTPMethod.PUT, callback, route, new HashMap<String, Object>(values),
                sessionHeader(context, sessionToken), context, false);
    }

    /** The task templates: goals with their tasks. */
    public void getTmTemplate(boolean showLoader, WebServiceCallback callback, Context context) {
        // The route is resolved through the caller's context. The session is the one stored under
        // that context.
        runThread(showLoader, HTTPMethod.GET, callback, context.getString(R.string.tm_template_route), null,
                sessionHeader(context, UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * Adds the chosen template goals as tasks: for the patient of the record (care plan) or for
     * the patient the body names (task manager).
     */
    public void addTasksFromTemplate(boolean isFromCarePlan, WebServiceCallback callback, JSONObject body,
                                     Context context) {
        // The care-plan path fills poc_template_route with the patient in view. Otherwise it posts
        // to tm_template_route, the same route getTmTemplate reads with GET.
        String route = isFromCarePlan
                ? String.format(context.getString(R.string.poc_template_route), AppSharedPref.getDoctorPatient(context))
                : context.getString(R.string.tm_template_route);
        // The loader is always shown for this call; there is no showLoader argument.
        runThread(true, HTTPMethod.POST, callback, route, params(body),
                sessionHeader(context, UserPreference.getSessionToken(context)), context, false);
    }

    /** The JSON object's fields as the request parameters. */
    public static HashMap<String, Object> params(JSONObject body) {
        // Static, so it can be used without an instance.
        HashMap<String, Object> params = new HashMap<>();
        // A null body gives an empty map, not null.
        if (body != null) {
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt keeps each value as the JSONObject holds it. A nested JSONObject or
                // JSONArray, or JSONObject.NULL, is put as it is and is not turned into a map,
                // list or null.
                params.put(key, body.opt(key));
            }
        }
        return params;
    }

    /** The session header the server checks. */
    public static ArrayList<HeaderValue> sessionHeader(Context context, String sessionToken) {
        // Static and built from the given context, so it works without an instance or mContext.
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(context.getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
