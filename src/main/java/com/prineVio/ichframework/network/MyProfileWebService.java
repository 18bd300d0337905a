package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of a patient's profile and its lookups: reads a route, saves fields to a route,
 * and the lookup lists (chronic conditions, countries) the profile editors choose from.
 */
public class MyProfileWebService extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static MyProfileWebService instance;

    private MyProfileWebService(Context context) {
        super(context);
    }

    public static MyProfileWebService getInstance(Context context) {
        if (instance == null)
            instance = new MyProfileWebService(context);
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

    /** GETs the route. */
    public void getData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context, String route) {
        // The caller's context goes to runThread, and the last argument is false. putData passes
        // true.
        runThread(showLoader, HTTPMethod.GET, callback, route, null, header(sessionToken), context, false);
    }

    /** PUTs the fields to the route. */
    public void putData(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context, String route,
                        HashMap<String, Object> params) {
        // The caller's map is handed on as it is, not copied as the other services' save calls do.
        runThread(showLoader, HTTPMethod.PUT, callback, route, params, header(sessionToken), context, true);
    }

    /** A patient's vitals with the date of their latest readings (route ms_vital_route). */
    public void getVitalAlertActivity(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context,
                                      String route) {
        // This is only getData. The caller chooses the route, such as ms_vital_route for the
        // patient.
        getData(showLoader, callback, sessionToken, context, route);
    }

    /** The chronic conditions by key, each {"value": name}. */
    public void getChronicListFromLookUp(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context) {
        // lookup_route takes the list name as its one format argument, here "chronicConditions"
        // and in the next method "countries".
        getData(showLoader, callback, sessionToken, context,
                String.format(getString(R.string.lookup_route), "chronicConditions"));
    }

    /** The countries by key, each with its name. */
    public void getCountryListFromLookUp(boolean showLoader, WebServiceCallback callback, String sessionToken, Context context) {
        getData(showLoader, callback, sessionToken, context, String.format(getString(R.string.lookup_route), "countries"));
    }

    private ArrayList<HeaderValue> header(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
