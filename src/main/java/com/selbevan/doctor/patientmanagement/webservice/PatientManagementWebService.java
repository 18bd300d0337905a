package com.selbevan.doctor.patientmanagement.webservice;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Web service for patient management. Extends the webservice class and provides a shared
 * instance to the activities and fragments that need patient, provider, affiliation,
 * application and account data.
 */


public class PatientManagementWebService extends WebServiceV2 {
    public static final int MAX_UPCOMING_EVENTS_LIMIT = 15;
    private static final String TAG = "CareplanWebService";
    /**
     * Single process-wide instance; it keeps the context it was first built with until
     * updateContext or destroy is called.
     */
    private static PatientManagementWebService instance;


    /**
     * Constructor. This method responsible for updating the context.
     * @param context
     */
    private PatientManagementWebService(Context context) {
        super(context);
    }

    /**
     * This method initialize the PatientManagementWebService and return PatientManagementWebService object.
     * @param context
     * @return PatientManagementWebService
     */
    public static PatientManagementWebService getInstance(Context context) {
        // Not synchronized, so two threads calling this at once could each build an instance;
        // later calls ignore the context argument.
        if (instance == null)
            instance = new PatientManagementWebService(context);
        return instance;
    }

    /**
     * This method destroy all the older instance of PatientManagementWebService.
     */
    public static void destroy() {
        // Clearing the reference lets the next getInstance build a fresh instance with a new
        // context.
        instance = null;
    }

    /**
     * Replaces the context held by the shared instance, which otherwise stays the one passed to
     * the first getInstance.
     */
    public void updateContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * This method responsible for getting the list of patients.
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     * @param pageNumber              page number for paging
     * @param showArchieved           whether archived patients are included
     * @param searchText              search text
     */
    public void getPatientsWebServiceInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,
                                          int pageNumber, boolean showArchieved, String searchText ) {

        // Page number goes in as a string and the archived flag as a boolean; searchText is
        // formatted in as given, with no encoding here, so a null becomes the text "null".
        String getPatientList = String.format(getString(R.string.pm_management_list_v2_route), pageNumber + "", showArchieved, searchText);

        // Failures while building or starting the request are only printed; the callback is not
        // told.
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, WebServiceV2.HTTPMethod.GET, webServiceCallback, getPatientList, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method responsible for posting patient data.
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     * @param context                 context used for the network check
     * @param hashMap                 hashmap for patient details
     */
    public void postPatientData(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, Context context,
                                HashMap<String, Object> hashMap) {

        // The route has no placeholders, so format returns the resource text as is.
        String getPatientList = String.format(getString(R.string.pm_post_list_v2_route));

        try {

            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // The network check happens before the request; offline gives only a toast and the
            // callback is never called.
            if(Utils.isOnline(context)) {
                // The trailing true is the one difference from postInvitePatientData, which passes
                // false.
                runThread(showLoader, WebServiceV2.HTTPMethod.POST, webServiceCallback, getPatientList, hashMap, headerValues,context,true);
            } else {
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method responsible for posting the data of a patient to invite.
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     * @param context                 context used for the network check
     * @param hashMap                 hashmap for patient details
     */
    public void postInvitePatientData(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken, Context context,
                                HashMap<String, Object> hashMap) {

        String getPatientList = String.format(getString(R.string.pm_invite_patient_post_route));

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            if(Utils.isOnline(context)) {
                // Same flow as postPatientData except the last runThread argument is false.
                runThread(showLoader, HTTPMethod.POST, webServiceCallback, getPatientList, hashMap, headerValues,context,
                        false);
            } else {
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method responsible for getting the providers list of the specified provider id
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     * @param providerId              provider id, or empty for none
     */
    public void getProvidersWebServiceInfo(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken,
                                          String providerId) {
        // Route expects a JSON array; an empty providerId gives "[]" and one id gives a
        // one-element array. A null providerId throws NullPointerException here, outside the try.
        JsonArray array=new JsonArray();
        if(!providerId.isEmpty()){

            array.add(providerId);
        }
        // The array's toString is formatted into the route, so its brackets and quotes go in
        // without encoding.
        String getProviderList=String.format(getString(R.string.pm_provider_list_get_route),array.toString());

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, WebServiceV2.HTTPMethod.GET, webServiceCallback,
                    getProviderList, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method responsible for getting the affiliation code
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     */
    public void getAffiliationCode(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {

        // No format arguments; the route resource is used as is.
        String getProviderList=String.format(getString(R.string.pm_affiliation_code_route));
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, WebServiceV2.HTTPMethod.GET, webServiceCallback,
                    getProviderList, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method responsible for getting the application
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     */
    public void getApplication(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {

        // No format arguments; the route resource is used as is.
        String getProviderList=String.format(getString(R.string.pm_application_route));
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, WebServiceV2.HTTPMethod.GET, webServiceCallback,
                    getProviderList, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method responsible for getting the account
     *
     * @param showLoader              Flag for displaying progress
     * @param webServiceCallback      callback that holds response
     * @param sessionToken            token for api securing
     */
    public void getAccount(boolean showLoader, WebServiceCallback webServiceCallback, String sessionToken) {

        // No format arguments; the route resource is used as is.
        String getProviderList=String.format(getString(R.string.pm_account_route));
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showLoader, WebServiceV2.HTTPMethod.GET, webServiceCallback,
                    getProviderList, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
