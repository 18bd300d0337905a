package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of live help: the user's call settings (incoming video, forwarding numbers), their
 * contacts and their recent calls.
 */
public class LiveHelpWebService extends WebServiceV2 {

    /**
     * Once built, the instance is kept for the life of the process. updateContext is the only way
     * to change its context.
     */
    private static LiveHelpWebService instance;

    private LiveHelpWebService(Context context) {
        super(context);
    }

    public static LiveHelpWebService getInstance(Context context) {
        if (instance == null)
            instance = new LiveHelpWebService(context);
        return instance;
    }

    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads the call settings: the accept-video flags and the forwarding numbers.
     */
    public void getCallPrefereces(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {
        // This call and the save use the token the caller passes. Contacts and history read the
        // stored session instead.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, getString(R.string.livehelp_call_preferences_route),
                null, sessionHeader(sessionToken));
    }

    /**
     * Saves the call settings; forwardNumbers is a JSON array (as text) of {description, number,
     * active}. The server refuses an active forwarding without a valid number.
     */
    public void saveLiveHelpSettings(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,
                                     boolean acceptVideoCalls, boolean acceptVideoCallsStaff,
                                     boolean acceptVideoCallsPatient, String forwardNumbers) {
        HashMap<String, Object> params = new HashMap<>();
        // The three flags go as booleans, so the caller's values are sent unchanged.
        params.put("acceptVideoCalls", acceptVideoCalls);
        params.put("acceptVideoCallsStaff", acceptVideoCallsStaff);
        params.put("acceptVideoCallsPatient", acceptVideoCallsPatient);
        // forwardNumbers goes as one string holding the JSON, not as a nested array. Callers must
        // serialise the list first, for example
        // "[{\"description\":\"Office\",\"number\":\"...\",\"active\":true}]".
        params.put("forwardNumbers", forwardNumbers);
        runThread(showLoader, HTTPMethod.PUT, webServiceCallback, getString(R.string.livehelp_call_preferences_route),
                params, sessionHeader(sessionToken));
    }

    /**
     * The people the signed-in user can call: fullName and aor each.
     */
    public void getContacts(boolean showLoader, WebServiceCallback webServiceCallback) {
        // Reads the session stored under mContext at call time.
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, getString(R.string.livehelp_contacts_route),
                null, sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    /**
     * The signed-in user's recent calls, newest first: name, number, date and duration each.
     */
    public void getCallHistory(boolean showLoader, WebServiceCallback webServiceCallback) {
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, getString(R.string.livehelp_call_history_route),
                null, sessionHeader(UserPreference.getSessionToken(mContext)));
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
