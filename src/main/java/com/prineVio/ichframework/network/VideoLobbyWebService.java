package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of the video lobby: the visits waiting, and their status changes.
 */
public class VideoLobbyWebService extends WebServiceV2 {

    /**
     * There is no updateContext here, so the context changes only through destroy and a new
     * getInstance.
     */
    private static VideoLobbyWebService instance;

    private VideoLobbyWebService(Context context) {
        super(context);
    }

    public static VideoLobbyWebService getInstance(Context context) {
        if (instance == null)
            instance = new VideoLobbyWebService(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * The signed-in user's lobby: for a provider, the summary by provider and the entries.
     */
    public void getVideoLobbyList(boolean showLoader, WebServiceCallback webServiceCallback) {
        // Null params mean no body is sent.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, getString(R.string.video_lobby_route), null,
                sessionHeader());
    }

    /**
     * Sets the status of one entry; route is route_video_lobby_status filled with the entry and
     * user ids. The answer holds the entry as it is now.
     */
    public void putVideoLobbyStatus(boolean showLoader, WebServiceCallback webServiceCallback, String route, String status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        runThread(showLoader, HTTPMethod.PUT, webServiceCallback, route, params, sessionHeader());
    }

    /**
     * The stored token is read on every call, so one saved after this instance was built is still
     * used; with none stored the header is left out.
     */
    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }
}
