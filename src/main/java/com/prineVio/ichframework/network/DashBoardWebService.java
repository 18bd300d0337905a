package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service of the CCM (chronic care management) dashboard: its columns, its patients and
 * charts for a month (a number of months back from this one) and account, and the star flag.
 */
public class DashBoardWebService extends WebServiceV2 {

    private static DashBoardWebService instance;

    private DashBoardWebService(Context context) {
        super(context);
    }

    /**
     * Later calls keep the first context; updateContext or destroy changes it.
     */
    public static DashBoardWebService getInstance(Context context) {
        if (instance == null)
            instance = new DashBoardWebService(context);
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

    /** The CCM dashboard's columns, each with its header, keys and visibility. */
    public void getCCMDashBoardColumnData(boolean showLoader, WebServiceCallback callback, String sessionToken) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.ccm_columns_route), null,
                sessionHeader(sessionToken));
    }

    /** The patients of the account with their minutes in the month monthDiff months back. */
    public void getCCMDashBoardData(boolean showLoader, WebServiceCallback callback, String sessionToken, int monthDiff,
                                    String accountId) {
        // monthDiff comes before accountId, matching the order of the route's placeholders.
        String route = String.format(getString(R.string.ccm_patients_route), monthDiff, accountId);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader(sessionToken));
    }

    /** The month's minutes by activity. */
    public void getCCMDashboardChartData(WebServiceCallback callback, String sessionToken, String monthDiff, String accountId) {
        // The three charts differ only in their route, and all take monthDiff as a string.
        getChart(callback, sessionToken, R.string.ccm_activity_chart_route, monthDiff, accountId);
    }

    /** How many patients have how many minutes in the month. */
    public void getCCMDashboardMinutesChartData(WebServiceCallback callback, String sessionToken, String monthDiff,
                                                String accountId) {
        getChart(callback, sessionToken, R.string.ccm_minutes_chart_route, monthDiff, accountId);
    }

    /** How many patients reach the billing thresholds of billable minutes in the month. */
    public void getCCMDashboardRevenueChartData(WebServiceCallback callback, String sessionToken, String monthDiff,
                                                String accountId) {
        getChart(callback, sessionToken, R.string.ccm_revenue_chart_route, monthDiff, accountId);
    }

    /** Stars the patient for the user, or takes the star off. */
    public void setCCMDashboardFlag(Context context, boolean showLoader, WebServiceCallback callback, String patientId,
                                    String sessionToken, boolean flagged) {
        HashMap<String, Object> params = new HashMap<>();
        // The body is only this boolean, so removing the star sends false rather than a DELETE.
        params.put("flagged", flagged);
        runThread(showLoader, HTTPMethod.PUT, callback, String.format(getString(R.string.ccm_flag_route), patientId),
                params, sessionHeader(sessionToken), context, false);
    }

    /** The pending alerts of the patients (comma-separated ids) for the dashboard's alert popup. */
    public void getDashboardAlert(boolean showLoader, WebServiceCallback callback, Context context, String patientIds) {
        // The comma-separated ids fill the route unchanged, e.g. "p1,p2". The token is read
        // through the given context, not mContext.
        runThread(showLoader, HTTPMethod.GET, callback, String.format(getString(R.string.dashboard_alert_route), patientIds),
                null, sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    private void getChart(WebServiceCallback callback, String sessionToken, int routeId, String monthDiff,
                          String accountId) {
        // Charts always run without the loader. The route is filled with monthDiff, then
        // accountId.
        runThread(false, HTTPMethod.GET, callback, String.format(getString(routeId), monthDiff, accountId), null,
                sessionHeader(sessionToken));
    }

    /**
     * The token comes from the caller, except in getDashboardAlert, which reads it from
     * preferences.
     */
    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
