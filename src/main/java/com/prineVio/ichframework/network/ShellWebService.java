package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;

import java.util.ArrayList;

/**
 * Web service of the framework's shell: the unread counts of the modules, a patient's summary
 * for the patient actions, the community's public forum and the support contacts.
 */
public class ShellWebService extends WebServiceV2 {

    /**
     * The one shared instance. Its context is the first caller's until updateContext or destroy.
     */
    private static ShellWebService instance;

    private ShellWebService(Context context) {
        super(context);
    }

    public static ShellWebService getInstance(Context context) {
        if (instance == null)
            instance = new ShellWebService(context);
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

    /** The signed-in user's unread counts by module (the answer's message is a Badge). */
    public void getModuleBadge(boolean showLoader, WebServiceCallback callback) {
        // None of these calls takes a token. Each reads the session stored under mContext when the
        // call is made.
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.module_badge_route), null, sessionHeader());
    }

    /** The patient's name, picture and contact (the answer's message is a PatientClickSummary). */
    public void getPatientSummary(boolean showLoader, WebServiceCallback callback, String patientId) {
        // The patient id fills the route unencoded, so it must already be URL-safe.
        runThread(showLoader, HTTPMethod.GET, callback,
                String.format(getString(R.string.patient_summary_route), patientId), null, sessionHeader());
    }

    /** The posts of the community's public forum, newest first. */
    public void getForumPosts(boolean showLoader, WebServiceCallback callback) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.community_posts_route), null, sessionHeader());
    }

    /** Whom the user can call or write to for help. */
    public void getSupportContacts(boolean showLoader, WebServiceCallback callback) {
        runThread(showLoader, HTTPMethod.GET, callback, getString(R.string.support_contacts_route), null, sessionHeader());
    }

    /**
     * The stored session is looked up again on every call, so the header follows whatever context
     * updateContext last set.
     */
    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }
}
