package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;

/**
 * Web service of the patient record (medical summary): reads of the record's pages (the
 * patient's profile, the programs) and the link to a PDF report.
 */
public class MedicalSummaryWebServices extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static MedicalSummaryWebServices instance;

    private MedicalSummaryWebServices(Context context) {
        super(context);
    }

    public static MedicalSummaryWebServices getInstance(Context context) {
        if (instance == null)
            instance = new MedicalSummaryWebServices(context);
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

    /** GETs the route (ms_profile_route, programs_route, ...) with the signed-in user's session. */
    public void getPersonalProfileInfo(Context context, boolean showLoader, WebServiceCallback callback, String route) {
        // The session is read from the context passed in, not from mContext. That same context is
        // handed to runThread.
        runThread(showLoader, HTTPMethod.GET, callback, route, null,
                header(UserPreference.getSessionToken(context)), context, false);
    }

    /** The name and URL of a PDF report (ms_pdf_route, ccm_dashboard_pdf_route). */
    public void getPDFUrlFromServer(boolean showLoader, WebServiceCallback callback, String sessionToken, String route) {
        // Uses mContext rather than a caller's context, and passes true as the last argument where
        // getPersonalProfileInfo passes false.
        runThread(showLoader, HTTPMethod.GET, callback, route, null, header(sessionToken), mContext, true);
    }

    private ArrayList<HeaderValue> header(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }
}
