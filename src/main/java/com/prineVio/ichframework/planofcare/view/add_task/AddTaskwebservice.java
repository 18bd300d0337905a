/*
 * Keeps one lazily created shared instance over WebServiceV2.runThread. Each method picks the HTTP
 * method, uses a route given by the caller (the people search formats its own), and adds the
 * session header built by TaskManagerWebService. destroy drops the instance so the next
 * getInstance builds one with a new context. updateContext instead swaps the context of the
 * existing one.
 */
package com.prineVio.ichframework.planofcare.view.add_task;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.network.TaskManagerWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Web service of the add and edit task screens: people search, adding, changing and deleting
 * tasks and goals (routes formatted by the callers).
 */
public class AddTaskwebservice extends WebServiceV2 {

    /**
     * The shared instance, bound to the context it was created with until destroy or
     * updateContext.
     */
    private static AddTaskwebservice instance;

    private AddTaskwebservice(Context context) {
        super(context);
    }

    public static AddTaskwebservice getInstance(Context context) {
        if (instance == null)
            instance = new AddTaskwebservice(context);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The people whose name holds the text: "np" gives providers (assignees), "patient" patients.
     */
    public void getAssignee(boolean showLoader, String sessionToken, WebServiceCallback callback,
                            CharSequence text, String type) {
        String search;
        try {
            // URL-encoding keeps spaces and symbols from breaking the route. For example, "ann
            // lee" becomes "ann+lee". Java always supports UTF-8, so the raw-text fallback is
            // never taken.
            search = URLEncoder.encode(text.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            search = text.toString();
        }
        // The route format takes the type first and then the encoded text, for example ("np",
        // "ann+lee").
        String route = String.format(getString(R.string.tm_assignee_route), type, search);
        runThread(showLoader, HTTPMethod.GET, callback, route, null,
                TaskManagerWebService.sessionHeader(mContext, sessionToken));
    }

    public void postTask(boolean showLoader, String sessionToken, WebServiceCallback callback, JSONObject body,
                         String route) {
        // The JSON body is turned into the params map by TaskManagerWebService.params.
        runThread(showLoader, HTTPMethod.POST, callback, route, TaskManagerWebService.params(body),
                TaskManagerWebService.sessionHeader(mContext, sessionToken));
    }

    public void putTask(boolean showLoader, String sessionToken, WebServiceCallback callback, JSONObject body,
                        String route) {
        runThread(showLoader, HTTPMethod.PUT, callback, route, TaskManagerWebService.params(body),
                TaskManagerWebService.sessionHeader(mContext, sessionToken));
    }

    /** Deletes a task by setting its status to "delete" on the status route. */
    public void deleteTask(boolean showLoader, String sessionToken, WebServiceCallback callback,
                           HashMap<String, String> status, String route) {
        // The status map is copied into a HashMap of Object values, because a HashMap of String
        // values does not match that parameter type under Java generics.
        runThread(showLoader, HTTPMethod.PUT, callback, route, new HashMap<String, Object>(status),
                TaskManagerWebService.sessionHeader(mContext, sessionToken));
    }

    /**
     * A goal is deleted by route alone, with no body.
     */
    public void deleteGoal(boolean showLoader, String sessionToken, WebServiceCallback callback, String route) {
        runThread(showLoader, HTTPMethod.DELETE, callback, route, null,
                TaskManagerWebService.sessionHeader(mContext, sessionToken));
    }
}
