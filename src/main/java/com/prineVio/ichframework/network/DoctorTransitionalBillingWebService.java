package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service for transitional (post-discharge) billing: a patient's discharges, the events
 * that follow a discharge, and changing an event (dates, status or note).
 */
public class DoctorTransitionalBillingWebService extends WebServiceV2 {

    /**
     * The one shared instance, built on the first getInstance call with that context. Only
     * updateContext or destroy change it.
     */
    private static DoctorTransitionalBillingWebService instance;

    private DoctorTransitionalBillingWebService(Context context) {
        super(context);
    }

    public static DoctorTransitionalBillingWebService getInstance(Context context) {
        if (instance == null)
            instance = new DoctorTransitionalBillingWebService(context);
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

    /** The patient's discharges ("_id", "Date"). */
    public void getPatientDischargeInfo(boolean showLoader, WebServiceCallback callback, String sessionToken, String patientId) {
        // The patient id fills the route's placeholder as given, without encoding, so it must
        // already be safe in a URL path.
        String route = String.format(getString(R.string.tb_patient_discharges_route), patientId);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader(sessionToken));
    }

    /** The events of the discharge. */
    public void getPatientEventInfo(boolean showLoader, WebServiceCallback callback, String sessionToken, String dischargeId) {
        String route = String.format(getString(R.string.tb_discharge_events_route), dischargeId);
        runThread(showLoader, HTTPMethod.GET, callback, route, null, sessionHeader(sessionToken));
    }

    /** Saves the given fields of the event (start and end dates, status or note). */
    public void putChangeEventDate(boolean showLoader, WebServiceCallback callback, HashMap<String, String> data,
                                   String sessionToken, String eventId) {
        // The event id is inserted unencoded, the same as the patient and discharge ids.
        String route = String.format(getString(R.string.tb_event_route), eventId);
        // The fields are copied into a new map, so later edits by the caller do not reach the
        // request.
        runThread(showLoader, HTTPMethod.PUT, callback, route, new HashMap<String, Object>(data), sessionHeader(sessionToken));
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
