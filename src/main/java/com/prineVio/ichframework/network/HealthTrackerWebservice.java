package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;

import java.util.ArrayList;

/**
 * Web service of the health tracker: a day's questions and answers, guidance, history and notes.
 */
public class HealthTrackerWebservice extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static HealthTrackerWebservice instance;

    private HealthTrackerWebservice(Context context) {
        super(context);
    }

    public static HealthTrackerWebservice getInstance(Context context) {
        if (instance == null)
            instance = new HealthTrackerWebservice(context);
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

    /**
     * The health tracker of date ("yyyy-MM-dd"): the user's own, or in the doctor app that of the
     * patient in view.
     */
    public void getPatientData(Context context, boolean showLoader, WebServiceCallback webServiceCallback,
                               String sessionToken, String date) {
        // The date fills the route as given, so it must be "yyyy-MM-dd" text, such as
        // "2020-01-31".
        String route = String.format(getString(R.string.ht_patient_data_route), date);
        if (AppSharedPref.isDoctorApp(context)) {
            // Appending with "&" relies on the formatted route already carrying a "?" query. The
            // patient id is added unencoded.
            route = route + "&id=" + AppSharedPref.getDoctorPatient(context);
        }
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader(sessionToken),
                context, false);
    }

    /**
     * The graphs of the given category ("healthtracker", "vital") over the last 180 days, as
     * GraphListActivity lists them; in the doctor app those of the patient in view.
     */
    public void getGraphList(Context context, boolean showLoader, WebServiceCallback webServiceCallback,
                             String sessionToken, String endDate, String startDate, String graphType) {
        // The format takes four arguments in this order: endDate, startDate, graphType, then the
        // fixed text "false". Dates and graphType are not encoded.
        String route = String.format(getString(R.string.graph_list_route), endDate, startDate, graphType, "false");
        if (AppSharedPref.isDoctorApp(context)) {
            route = route + "&id=" + AppSharedPref.getDoctorPatient(context);
        }
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader(sessionToken),
                context, false);
    }

    /**
     * The points of one graph by data set, for its table (HealthTrackerGraphFragment).
     */
    public void getGraphDetails(Context context, boolean showLoader, WebServiceCallback webServiceCallback,
                                String sessionToken, String endDate, String startDate, String graphTitle) {
        // Only the title is encoded, since titles may hold spaces. The dates must already be
        // URL-safe.
        String route = String.format(getString(R.string.graph_details_route), endDate, startDate,
                android.net.Uri.encode(graphTitle));
        // The doctor-app check is made on each call against the context passed in, not mContext.
        if (AppSharedPref.isDoctorApp(context)) {
            route = route + "&id=" + AppSharedPref.getDoctorPatient(context);
        }
        runThread(showLoader, HTTPMethod.GET, webServiceCallback, route, null, sessionHeader(sessionToken),
                context, false);
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
