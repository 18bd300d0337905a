package com.prineVio.ichframework.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.ccm.model.CcmModel;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service for a patient's CCM time tracking (the patient is the one open in the record,
 * AppSharedPref.getDoctorPatient): the month's activities, adding, editing and deleting one,
 * the activity types and providers to choose from, the billable history and the month's report.
 */
public class CcmWebService extends WebServiceV2 {

    private static CcmWebService instance;

    private CcmWebService(Context context) {
        super(context);
    }

    /**
     * Later calls keep the first context; call updateContext or destroy to change it.
     */
    public static CcmWebService getInstance(Context context) {
        if (instance == null)
            instance = new CcmWebService(context);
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
     * Read on each call, so a change of open patient takes effect without rebuilding the instance.
     */
    private String patientId() {
        return AppSharedPref.getDoctorPatient(mContext);
    }

    /**
     * The patient's activities of the month that lies monthsAgo months before this one.
     */
    public void getAllActivites(boolean showLoader, WebServiceCallback callback, int monthsAgo) {
        // The route is filled with the patient id first, then monthsAgo; 0 is the current month.
        String route = String.format(getString(R.string.ccm_patient_activities_month_route), patientId(), monthsAgo);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader());
    }

    /** The names of the activity types. */
    public void getActivitesLookup(boolean showLoader, WebServiceCallback callback) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.ccm_activity_types_route), null, sessionHeader());
    }

    /** The providers who may log minutes on the patient. */
    public void getproviderListLookup(boolean showLoader, WebServiceCallback callback) {
        String route = String.format(getString(R.string.ccm_patient_providers_route), patientId());
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader());
    }

    /** Adds the activity to its patient. */
    public void postActivity(boolean showLoader, WebServiceCallback callback, CcmModel ccmModel) {
        Gson gson = new Gson();
        // A Gson round trip turns the model into a map keyed by its serialized field names. With
        // Gson's defaults, null fields are left out and numbers come back as Double, e.g. 15 as
        // 15.0.
        HashMap<String, Object> params = gson.fromJson(gson.toJson(ccmModel), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // The route takes the model's own patient id, not the open patient from patientId(), so
        // the two can differ.
        String route = String.format(getString(R.string.ccm_patient_activities_route), ccmModel.getPatientId());
        runThread(showLoader, HTTPMethod.POST, callback, route, params, sessionHeader());
    }

    /** Saves the changed fields of the activity. */
    public void updateCcm(boolean showLoader, WebServiceCallback callback, HashMap<String, Object> params, String activityId) {
        // Update and delete share this route; only the HTTP method differs.
        String route = String.format(getString(R.string.ccm_activity_route), activityId);
        runThread(showLoader, HTTPMethod.PUT, callback, route, params, sessionHeader());
    }

    /** Deletes the activity. */
    public void deleteCcm(boolean showLoader, WebServiceCallback callback, String activityId) {
        String route = String.format(getString(R.string.ccm_activity_route), activityId);
        runThread(showLoader, HTTPMethod.DELETE, callback, route, null, sessionHeader());
    }

    /** The patient's billable and non-billable minutes by month. */
    public void getHistory(boolean showLoader, WebServiceCallback callback) {
        String route = String.format(getString(R.string.ccm_patient_history_route), patientId());
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader());
    }

    /** The patient's time-tracking report of the month monthsAgo months back (file name and url). */
    public void getPdf(boolean showLoader, WebServiceCallback callback, int monthsAgo) {
        String route = String.format(getString(R.string.ccm_patient_report_route), patientId(), monthsAgo);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader());
    }

    /**
     * Built per request, so the token stored at call time is the one sent.
     */
    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }
}
