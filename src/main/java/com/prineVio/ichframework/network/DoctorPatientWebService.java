package com.prineVio.ichframework.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.doctor.dashboard.model.Accounts;
import com.selbevan.doctor.dashboard.model.AlertInfo;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.Doctors;
import com.selbevan.doctor.login.model.AccessRequestModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Web service of the provider's patients: the dashboard's patient list, its columns and the
 * alert-view preferences, and the patient search.
 */
public class DoctorPatientWebService extends WebServiceV2 {

    private static DoctorPatientWebService instance;

    private DoctorPatientWebService(Context context) {
        super(context);
    }

    /**
     * Later calls keep the first context; updateContext or destroy changes it.
     */
    public static DoctorPatientWebService getInstance(Context context) {
        if (instance == null)
            instance = new DoctorPatientWebService(context);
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
     * The user's alert-view preferences (whose patients, time window, providers and accounts).
     */
    public void getAlertView(boolean showLoader, WebServiceCallback callback, Context context) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.alert_view_route), null,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * Saves the alert-view preferences: the patients choice, the time window and the ids of the
     * selected providers and accounts.
     */
    public void putAlertView(boolean showLoader, WebServiceCallback callback, Context context, AlertInfo alertInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("patients", alertInfo.getPatients());
        params.put("timeWindow", alertInfo.getTimeWindow());
        JSONArray doctors = new JSONArray();
        // A null list sends an empty array, so the key is always present and no provider counts as
        // selected.
        if (alertInfo.getDoctors() != null) {
            for (Doctors doctor : alertInfo.getDoctors()) {
                // Only selected ids are sent; unselected ones drop out of the saved preference.
                if (doctor.getSelected())
                    doctors.put(doctor.getId());
            }
        }
        params.put("doctors", doctors);
        JSONArray accounts = new JSONArray();
        // Same rule as for doctors: null gives an empty array, and only selected ids are kept.
        if (alertInfo.getAccounts() != null) {
            for (Accounts account : alertInfo.getAccounts()) {
                if (account.isSelected())
                    accounts.put(account.getId());
            }
        }
        params.put("accounts", accounts);
        runThread(showLoader, HTTPMethod.PUT, callback, getString(R.string.alert_view_route), params,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * The dashboard columns the user chose; the answer has no message while none are saved.
     */
    public void getDashboardColumns(boolean showLoader, WebServiceCallback callback, Context context) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.dashboard_columns_route), null,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * Saves the dashboard columns.
     */
    public void putDashboardColumns(boolean showLoader, WebServiceCallback callback, Context context,
                                    CustomFilterModel columns) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // Gson's output is parsed into a JSONObject so that each top-level field becomes one
            // param. Nested objects stay JSONObject or JSONArray values, and Gson's defaults leave
            // null fields out.
            JSONObject json = new JSONObject(new Gson().toJson(columns));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // Gson's output for an object always parses. A null columns serializes as "null",
            // which is not an object, and ends here.
            throw new IllegalStateException(e);
        }
        runThread(showLoader, HTTPMethod.PUT, callback, getString(R.string.dashboard_columns_route), params,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * A page of the patients of the user's alert view, with their alerts, messages, tasks and
     * appointments, and the view's total count.
     */
    public void getPatientInfo(boolean showLoader, WebServiceCallback callback, String sessionToken, int page, int limit) {
        // page comes before limit, matching the route's placeholder order.
        String route = String.format(getString(R.string.dashboard_patients_route), page, limit);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader(sessionToken));
    }

    /**
     * The patients whose name holds the query.
     */
    public void getSearchResult(boolean showLoader, WebServiceCallback callback, Context context, String query) {
        String route;
        try {
            // Encoding keeps spaces, & and # in the query from breaking the route, e.g. "ann lee"
            // becomes "ann+lee".
            route = String.format(getString(R.string.patient_search_route), URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        runThread(showLoader, HTTPMethod.GET, callback, route, null,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * Sends a care provider's request for an account (no session: the requester has none yet).
     */
    public void postRequestAccess(boolean showLoader, WebServiceCallback callback, Context context,
                                  AccessRequestModel request) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("firstName", request.getFirstName());
        params.put("lastName", request.getLastName());
        params.put("email", request.getEmail());
        params.put("phone", request.getPhone());
        params.put("country", request.getCountry());
        params.put("hospital", request.getHospital());
        // The headers are null, so no session token goes with this request, unlike every other
        // call here.
        runThread(showLoader, HTTPMethod.POST, callback, getString(R.string.request_access_route), params, null,
                context, false);
    }

    /**
     * The programs of the accounts whose ids are given as a JSON array (e.g. ["acc-1"]), each with
     * its account's name.
     */
    public void getProgramsFromAccounts(boolean showLoader, WebServiceCallback callback, Context context,
                                        String accountIds) throws UnsupportedEncodingException {
        // The whole JSON array is one encoded parameter, e.g. ["acc-1"] becomes %5B%22acc-1%22%5D.
        // Unlike getSearchResult, this method declares the encoding exception to its caller.
        String route = String.format(getString(R.string.pm_programs_route), URLEncoder.encode(accountIds, "UTF-8"));
        getWithSession(showLoader, callback, context, route);
    }

    // ---- Alerts

    /** The alert list: one row a patient of the provider with pending alerts. */
    public void getAlerts(boolean showLoader, WebServiceCallback callback, Context context) {
        getWithSession(showLoader, callback, context, getString(R.string.alert_list_route));
    }

    /** The alert list row of one patient (an empty list when it has no pending alerts). */
    public void getAlertByPatientId(boolean showLoader, String patientId, WebServiceCallback callback, Context context) {
        getWithSession(showLoader, callback, context, String.format(getString(R.string.alert_patient_route), patientId));
    }

    /**
     * A page (from 1) of the patient's alerts, pending and resolved, of the severities ("1" to "4")
     * and types given (all when a list is empty), with their total and their severities.
     */
    public void getAlertDetailsByPatientId(boolean showLoader, String patientId, WebServiceCallback callback,
                                           Context context, int page, ArrayList<String> severities,
                                           ArrayList<String> types) {
        // The route is filled in this order: patient, page, severities, types. For example,
        // ["1","3"] joins as "1,3", and an empty list joins as an empty string.
        String route = String.format(getString(R.string.alert_details_route), patientId, page,
                TextUtils.join(",", severities), TextUtils.join(",", types));
        getWithSession(showLoader, callback, context, route);
    }

    /** The statistics of the patient's alerts: by severity, resolved, most reported and by period. */
    public void getAlertStat(boolean showLoader, String patientId, WebServiceCallback callback, Context context) {
        getWithSession(showLoader, callback, context, String.format(getString(R.string.alert_stats_route), patientId));
    }

    /**
     * Adds the provider's note (body: patientId, text, inResponseToObject, inResponseToId) on the
     * alert alertId; patientId is the patient the note is on, also in the body.
     */
    public void addDoctorNote(boolean showLoader, WebServiceCallback callback, Context context,
                              HashMap<String, String> body, String alertId, String patientId) {
        // The String map is copied into an Object map because runThread takes Object values.
        runThread(showLoader, HTTPMethod.POST, callback, String.format(getString(R.string.alert_notes_route), alertId),
                new HashMap<String, Object>(body), sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /** The notes on the alert. */
    public void getDoctorComment(boolean showLoader, WebServiceCallback callback, Context context, String alertId) {
        getWithSession(showLoader, callback, context, String.format(getString(R.string.alert_notes_route), alertId));
    }

    /** Resolves the alert (it leaves the provider's pending alerts); the answer is the alert. */
    public void deleteDoctorAlert(boolean showLoader, WebServiceCallback callback, Context context, String alertId) {
        // A bodyless PUT, not a DELETE, despite the method's name.
        putWithSession(showLoader, callback, context, String.format(getString(R.string.alert_resolve_route), alertId));
    }

    /** Resolves every pending alert of the patient. */
    public void resolveAllAlert(boolean showLoader, WebServiceCallback callback, Context context, String patientId) {
        putWithSession(showLoader, callback, context, String.format(getString(R.string.alert_resolve_all_route), patientId));
    }

    /** Marks the alert read; the answer is the alert list row of its patient. */
    public void readAlert(boolean showLoader, WebServiceCallback callback, Context context, String alertId) {
        putWithSession(showLoader, callback, context, String.format(getString(R.string.alert_read_route), alertId));
    }

    /**
     * The token is read through the given context on each call, so a renewed token is used at
     * once.
     */
    private void getWithSession(boolean showLoader, WebServiceCallback callback, Context context, String route) {
        runThread(showLoader, HTTPMethod.GET, callback, route, null,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    /**
     * A PUT with no body; the route alone says what changes.
     */
    private void putWithSession(boolean showLoader, WebServiceCallback callback, Context context, String route) {
        runThread(showLoader, HTTPMethod.PUT, callback, route, null,
                sessionHeader(UserPreference.getSessionToken(context)), context, false);
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
