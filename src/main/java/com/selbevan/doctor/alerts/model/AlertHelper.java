/*
 * Wraps the doctor-patient and dashboard web services so screens can ask for alert data and get it
 * back through one AlertCallback. Each public request method first stores the caller's callback in
 * one shared field, then passes a matching WebServiceCallback to the web service. When the reply
 * arrives, that handler checks the success flag and uses Gson to turn the message payload into an
 * AlertSummary, a list of AlertMessage, an Alert, a list of DashboardAlert or a plain string
 * before calling onSuccess. Because the callback field is shared, a second request started before
 * the first one answers becomes the receiver of both replies.
 */
package com.selbevan.doctor.alerts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.model.DashboardAlert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertHelper {
    private static final String TAG = "AlertHelper";

    /**
     * The receiver of the next result. Each request method overwrites it, and the handlers read it
     * only when the server answers, so it holds whichever caller asked last.
     */
    private AlertCallback callback = null;

    public AlertHelper() {

    }

    /*
    alert stats :
     */
    WebServiceV2.WebServiceCallback alertDetailsByPatientCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Only a reply whose success field is 1 reaches the callback; any other reply stops
            // here without onSuccess or onError.
            if (isSuccess(response)) {
                parseAlertDetails(response);
            }
        }
    };


    /**
     * Requests a patient's alert details with the progress flag fixed to true, passing j,
     * severities and types through unchanged; the reply is turned into an AlertSummary by
     * parseAlertDetails.
     */
    public void getAlertDetailsByPatientId(Context context, String patientId, AlertCallback callback , int j ,ArrayList<String>severities , ArrayList<String>types) {
        this.callback = callback;
        try {
            DoctorPatientWebService.getInstance(context.getApplicationContext()).getAlertDetailsByPatientId(true, patientId, alertDetailsByPatientCallback, context , j ,severities , types );
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getAlertDetails() " + e.getMessage());
            e.printStackTrace();
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }





    /**
     * Does the same as the overload above, but lets the caller choose the progress flag and resets
     * the shared DoctorPatientWebService with destroy() before asking for an instance.
     */
    public void getAlertDetailsByPatientId(Context context, String patientId, AlertCallback callback , boolean progress, int j ,ArrayList<String>severities , ArrayList<String>types) {
        LogUtils.LOGD("loadmore", "page " + j);

        this.callback = callback;
        try {
            DoctorPatientWebService.destroy();
            DoctorPatientWebService.getInstance(context).getAlertDetailsByPatientId(progress, patientId, alertDetailsByPatientCallback, context.getApplicationContext(), j ,severities,types );
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getAlertDetails() " + e.getMessage());
            e.printStackTrace();
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }

    /**
     * A missing or non-object message makes getJSONObject throw. Gson mapping errors from
     * parseAlertSummaryMsg propagate here too, and both end as onError("Network error").
     */
    private void parseAlertDetails(JSONObject response) {
        try {
            JSONObject jsonObjectMessage = response.getJSONObject("message");
            parseAlertSummaryMsg(jsonObjectMessage);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "parseAlertDetails() " + e.getMessage());
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }

    /**
     * Serialises the message object back to a string and lets Gson match keys to AlertSummary
     * fields; unknown keys are ignored and absent ones keep the field defaults.
     */
    private void parseAlertSummaryMsg(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<AlertSummary>() {
        }.getType();
        AlertSummary alertSummary = gson.fromJson(response.toString(), type);


        if (this.callback != null)
            this.callback.onSuccess(alertSummary);
    }

    /**
     * Same conversion as above, but into a single AlertMessage.
     */
    private void parseAlertDetailsMsg(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<AlertMessage>() {
        }.getType();
        AlertMessage alertMessage = gson.fromJson(response.toString(), type);
        if (this.callback != null)
            this.callback.onSuccess(alertMessage);
    }

    WebServiceV2.WebServiceCallback alertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Unlike the other handlers here, this one reports a null reply as a network error; a
            // non-null reply that is not successful is still dropped without a callback.
            if (response != null) {

                if (isSuccess(response)) {
                    parseAlert(response);
                }
            } else {
                if (callback != null) callback.onError("Network error");
            }
        }
    };

    /**
     * Fetches the alert list without progress; through parseAlert the callback receives an
     * ArrayList of AlertMessage, or an empty ArrayList when message is empty.
     */
    public void getAlertMessage(Context context, AlertCallback callback) {
        this.callback = callback;
        try {
            DoctorPatientWebService.getInstance(context.getApplicationContext()).getAlerts(false, alertCallback, context.getApplicationContext());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getAlertMessage() " + e.getMessage());
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }

    private void isSuccess() {
    }

    private String getErrorMsg() {
        return null;
    }

    /**
     * A reply counts as successful only when optInt reads success as 1. A missing or non-numeric
     * field reads as 0. A null reply throws NullPointerException, which the catch turns into false
     * rather than a crash.
     */
    private boolean isSuccess(JSONObject response) {
        try {
            if (response.optInt("success") == 1) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "isSuccess() " + e.getMessage());
        }
        return false;
    }

    /**
     * Shared by most handlers. A non-empty message array goes to parseMsg, and an empty one is
     * delivered as an empty ArrayList, so the callback sees success in both cases. A missing or
     * non-array message throws and is reported as "Network error".
     */
    private void parseAlert(JSONObject response) {
        try {
            JSONArray jsonArrayMessage = response.getJSONArray("message");
            if (jsonArrayMessage != null && jsonArrayMessage.length() > 0) {
                parseMsg(jsonArrayMessage);
            } else {
                if (this.callback != null) {
                    ArrayList<Object> objects = new ArrayList<>();
                    callback.onSuccess(objects);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "parseAlert() " + e.getMessage());
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }

    private void parseMsg(JSONArray response) {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds AlertMessage
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<AlertMessage>>() {
        }.getType();
        ArrayList<AlertMessage> alertMessages = gson.fromJson(response.toString(), type);
        if (this.callback != null)
            this.callback.onSuccess(alertMessages);
    }

    private void parse(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<AlertMessage>>() {
        }.getType();
        List<AlertMessage> alertMessages = gson.fromJson(response.toString(), type);
        if (this.callback != null)
            this.callback.onSuccess(alertMessages);
    }

    WebServiceV2.WebServiceCallback commentCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    /**
     * Fetches comments for the given id; the reply goes through parseAlert, so the callback
     * receives AlertMessage objects like an alert list.
     */
    public void getDoctorComment(Context context, AlertCallback callback, String id) {
        this.callback = callback;
        DoctorPatientWebService.getInstance(context.getApplicationContext()).getDoctorComment(false, commentCallback, context.getApplicationContext(), id);
    }

    WebServiceV2.WebServiceCallback addNoteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                // Passes the server's message string through unchanged; optString gives an empty
                // string when message is absent. This handler requires a non-null callback,
                // because both branches call it without a check.
                String message = response.optString("message");
                callback.onSuccess(message);
            } else {
                callback.onError("Unable to add comment to patient record.");
            }
        }
    };

    /**
     * Sends the fields in body together with id and doctorID. A failure to start the request and a
     * non-success reply both yield the same error text.
     */
    public void addDoctorNote(Context context, AlertCallback callback, HashMap<String, String> body, String id, String doctorID) {
        this.callback = callback;
        try {
            DoctorPatientWebService.getInstance(context.getApplicationContext()).addDoctorNote(false, addNoteCallback, context.getApplicationContext(), body, id, doctorID);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "addDoctorNote() " + e.getMessage());
            callback.onError("Unable to add comment to patient record.");
        }
    }

    WebServiceV2.WebServiceCallback forwardAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    public void forwardAlert(Context context, HashMap<String, String> body, String id, AlertCallback callback) {
        this.callback = callback;

    }

    WebServiceV2.WebServiceCallback deleteAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    /**
     * Sends the delete request for id; a successful reply is parsed like the alert list.
     */
    public void deleteDoctorAlert(Context context, AlertCallback callback, String id) {
        this.callback = callback;
        DoctorPatientWebService.getInstance(context.getApplicationContext()).deleteDoctorAlert(false, deleteAlertCallback, context.getApplicationContext(), id);
    }

    WebServiceV2.WebServiceCallback readAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    /**
     * Sends the readAlert request for id; a successful reply is parsed like the alert list.
     */
    public void readDoctorAlert(Context context, AlertCallback callback, String id) {
        this.callback = callback;
        DoctorPatientWebService.getInstance(context.getApplicationContext()).readAlert(false, readAlertCallback, context.getApplicationContext(), id);
    }

    WebServiceV2.WebServiceCallback resolveAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // On success the message object becomes one Alert; on failure onError gets an empty
            // string, so callers cannot rely on the error text here.
            if (isSuccess(response)) {
                parseAlertResponse(response);
            }else {
                callback.onError("");
            }
        }
    };

    /**
     * The reply goes to resolveAlertCallback, so the callback receives a single Alert rather than
     * a list; progress is passed through to the service unchanged.
     */
    public void resolveAlert(Context context, boolean progress, AlertCallback callback, String id) {
        this.callback = callback;
        try {
            DoctorPatientWebService.getInstance(context.getApplicationContext()).deleteDoctorAlert(progress, resolveAlertCallback, context.getApplicationContext(), id);
        }catch (Exception e){
            LogUtils.LOGE(TAG,"resolveAlert() "+e.getMessage());
            callback.onError("");
        }
    }

    /**
     * Overload with progress set to false.
     */
    public void resolveAlert(Context context, AlertCallback callback, String id) {
        resolveAlert(context, false, callback, id);
    }

    /**
     * A missing message object or a Gson mapping failure falls into the catch and is reported as
     * an empty error string.
     */
    private void parseAlertResponse(JSONObject response) {
        try {
            JSONObject resolveObject = response.getJSONObject("message");
            Gson gson = new Gson();
            Type type = new TypeToken<Alert>() {
            }.getType();
            Alert alert = gson.fromJson(resolveObject.toString(), type);
            if (this.callback != null)
                callback.onSuccess(alert);
        } catch (Exception e) {
            callback.onError("");
        }
    }


    WebServiceV2.WebServiceCallback resolveAllAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The body of the reply is not parsed; the callback only gets the literal "success" or
            // "error".
            if (isSuccess(response)) {
                callback.onSuccess("success");
            }
            else
                callback.onError("error");
        }
    };

    public void resolveAllAlert(Context context, AlertCallback callback, String id){
        this.callback = callback;
        try{
            DoctorPatientWebService.getInstance(context.getApplicationContext()).resolveAllAlert(false, resolveAllAlertCallback, context.getApplicationContext(), id);
        }catch (Exception e){
            LogUtils.LOGE(TAG,"resolveAllAlert() "+e.getMessage());
            callback.onError("");
        }
    }




    WebServiceV2.WebServiceCallback alertPatientCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    /**
     * Fetches one patient's alerts with progress set to true; the result arrives as an ArrayList
     * of AlertMessage through parseAlert.
     */
    public void getAlertByPatientId(Context context, String patientId, AlertCallback callback) {
        this.callback = callback;
        try {
            DoctorPatientWebService.getInstance(context.getApplicationContext()).getAlertByPatientId(true, patientId, alertPatientCallback, context.getApplicationContext());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getAlertByPatientId() " + e.getMessage());
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }

    /*
alert stats :
 */
    WebServiceV2.WebServiceCallback alertPatientStatsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isSuccess(response)) {
                parseAlert(response);
            }
        }
    };

    /**
     * Resets the shared service with destroy() first, as the paging overload does. The reply goes
     * to alertDetailsByPatientCallback, so the callback receives an AlertSummary built from
     * message, not a list.
     */
    public void sendAlertStatRequest(String patientId, Context context, AlertCallback callback) {
        this.callback = callback;
        try {
            DoctorPatientWebService.destroy();
            DoctorPatientWebService.getInstance(context).getAlertStat(true, patientId, alertDetailsByPatientCallback, context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "sendAlertStatRequest() " + e.getMessage());
            if (this.callback != null)
                this.callback.onError("Network error");
        }
    }


    /**
     * Handles the server response with the dashboard alerts.
     */
    WebServiceV2.WebServiceCallback dashboardAlertCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // If the message array fails to parse, the error is only logged and the callback gets
            // neither onSuccess nor onError. A non-success reply sends a single-space error
            // string.
            if (isSuccess(response)) {
                try {
                    //parse
                    JSONArray jaAlert = response.getJSONArray("message");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<DashboardAlert>>() {}.getType();
                    ArrayList<DashboardAlert> alerts = gson.fromJson(jaAlert.toString(), type);
                    if(callback != null){
                        callback.onSuccess(alerts);
                    }
                }catch (Exception e){
                    LogUtils.LOGE(TAG, "dashboardAlertCallback :: " + e.getMessage());
                }
            }else{
                callback.onError(" ");
            }
        }
    };
    /**
     * Only the first id in patientIds is sent. An empty list makes get(0) throw
     * IndexOutOfBoundsException and a null list throws NullPointerException; both are caught and
     * reported as "No data.".
     */
    public void getDashboardAlert(Context context, boolean showProgress, ArrayList<String> patientIds, AlertCallback callback){
        try {
            this.callback = callback;
            String ids = patientIds.get(0);
            DashBoardWebService.getInstance(context).getDashboardAlert(showProgress, dashboardAlertCallback, context, ids);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getDashboarAlert() " + e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * Affects only DashBoardWebService; the DoctorPatientWebService used by the other requests is
     * not destroyed here.
     */
    public void destroyWebserviceHelper(Context context){
        DashBoardWebService.getInstance(context);
        DashBoardWebService.destroy();
    }


    /**
     * onSuccess takes Object because the payload depends on the request: an AlertSummary, an
     * ArrayList of AlertMessage, an Alert, an ArrayList of DashboardAlert or a String. Receivers
     * must cast to whatever their own request produces.
     */
    public interface AlertCallback {
        void onSuccess(Object object);

        void onError(String error);
    }
}
