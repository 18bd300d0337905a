package com.prineVio.ichframework.vitalalert.webservice;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.vitalalert.model.VitalThreshold;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Web service of the vital alert rules: a patient's rules for one vital, the rules of the
 * patient's account (the defaults), and saving the patient's rules.
 */
public class VitalAlertWebservice extends WebServiceV2 {

    private static VitalAlertWebservice instance;

    private VitalAlertWebservice(Context context) {
        super(context);
    }

    public static VitalAlertWebservice getInstance(Context context) {
        // There is no locking. The first caller's context is kept until updateContext or destroy
        // replaces it.
        if (instance == null)
            instance = new VitalAlertWebservice(context);
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds one with a new context.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * header() and the PUT use this context, so the session token is read through it.
     */
    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }

    /** The patient's rules for the vital (the answer's message is a VitalThreshold). */
    public void getVitalThresholds(boolean showLoader, WebServiceCallback callback, String vital, String patientId) {
        // The route takes patientId first and then vital, the reverse of this method's parameter
        // order.
        runThread(showLoader, HTTPMethod.GET, callback,
                String.format(getString(R.string.vital_threshold_route), patientId, vital), null, header());
    }

    /** The rules the patient's account sets for the vital. */
    public void getAccountThresholds(boolean showLoader, WebServiceCallback callback, String vital, String patientId) {
        runThread(showLoader, HTTPMethod.GET, callback,
                String.format(getString(R.string.vital_account_threshold_route), patientId, vital), null, header());
    }

    /** Saves the patient's rules for the vital, all of them (sendAlerts and alerts). */
    public void putVitalThresholds(boolean showLoader, WebServiceCallback callback, String vital, String patientId,
                                   VitalThreshold threshold) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // Gson output is re-read as JSON so that its top-level keys (sendAlerts, alerts)
            // become the PUT parameters. The values stay JSONArray or JSONObject. Gson leaves out
            // null fields such as an unset _id.
            JSONObject json = new JSONObject(new Gson().toJson(threshold));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // Gson's own output failing to parse is turned into an unchecked error instead of a
            // silent empty PUT.
            throw new IllegalStateException(e);
        }
        runThread(showLoader, HTTPMethod.PUT, callback,
                String.format(getString(R.string.vital_threshold_route), patientId, vital), params, header(), mContext, true);
    }

    private ArrayList<HeaderValue> header() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        // The token is read at every request, so a token changed since the last call is the one
        // sent.
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }
}
