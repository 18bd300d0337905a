package com.prineVio.ichframework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the app's web services: sends one JSON request to the server off the main thread and
 * hands the JSON answer (or null when there is none) to the caller's callback on the main thread.
 * When the server refuses the session token a request carried (401), the session has ended: the
 * app signs out to the login screen, which tells so, and the callback gets nothing.
 */
public class WebServiceV2 {

    private static final String TAG = "WebServiceV2";
    /**
     * Used for both connect and read, so a request can wait about 60 s in all before giving null.
     */
    private static final int TIMEOUT_MS = 30000;

    /** Requests run here, never on the main thread; daemon threads so they never hold the process. */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "web-service");
        thread.setDaemon(true);
        return thread;
    });

    /** What request gives for a 401 answer to a request that carried the session token. */
    private static final JSONObject SESSION_ENDED = new JSONObject();

    /** The server every route is relative to; the application sets it at start. */
    private static String baseUrl = "";

    protected Context mContext;

    /** The HTTP methods the web services call. */
    public enum HTTPMethod {
        GET, POST, PUT, DELETE
    }

    /** One request header, such as the session token. */
    public static class HeaderValue {
        private final String name;
        private final String value;

        public HeaderValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** Receives the server's JSON answer on the main thread; null when the request failed. */
    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);
    }

    public WebServiceV2(Context context) {
        this.mContext = context;
    }

    /** Sets the server the routes are sent to, e.g. "https://api.example/" (ends with "/"). */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Sends the request; the loader shows on the service's context while showLoader is true.
     *
     * @param route  path relative to the base URL, GET parameters already in it
     * @param params body sent as a JSON object (not sent with GET); may be null
     */
    protected void runThread(boolean showLoader, HTTPMethod method, WebServiceCallback callback, String route,
                             HashMap<String, Object> params, ArrayList<HeaderValue> headerValues) {
        runThread(showLoader, method, callback, route, params, headerValues, mContext, false);
    }

    /**
     * As the six-argument form, with the loader on the given context; with showErrorToast, a
     * failed request (no answer or no JSON) also shows the "try again" toast there.
     */
    protected void runThread(boolean showLoader, HTTPMethod method, final WebServiceCallback callback, String route,
                             HashMap<String, Object> params, ArrayList<HeaderValue> headerValues,
                             final Context context, final boolean showErrorToast) {
        // ProgressDialog needs an activity window, so any other context gets no loader. The final
        // false makes it impossible for the user to cancel.
        final ProgressDialog loader = showLoader && context instanceof Activity
                ? ProgressDialog.show(context, null, context.getString(R.string.network_loading), true, false)
                : null;
        // GET never sends a body, even with params. Any non-null map is sent, an empty one as
        // "{}".
        final String body = params == null || method == HTTPMethod.GET ? null : new JSONObject(params).toString();
        final String url = baseUrl + route;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Resolved here so request, which is static and has no context, can recognise the session
        // header by name.
        final String sessionHeader = getString(R.string.sessionToken_tag);
        EXECUTOR.execute(() -> {
            final JSONObject response = request(method, url, body, headerValues, sessionHeader);
            // Everything below runs on the main thread: dismissing the loader, the toast, the
            // sign-out and the callback.
            mainHandler.post(() -> {
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
                if (response == SESSION_ENDED) {
                    // Only the first refused request signs out; the others find no session left.
                    if (UserPreference.getSessionToken(context) != null) {
                        Utility.logout(context, true);
                    }
                    return;
                }
                // After the toast the callback is still called, with null.
                if (response == null && showErrorToast) {
                    Toast.makeText(context, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onResponseRecieved(response);
                }
            });
        });
    }

    /**
     * Runs one request on the calling thread. An answer with a JSON body is returned whatever its
     * HTTP status (the server puts success 0 and a message in it), except a 401 to a request
     * that carried the sessionHeader, which gives SESSION_ENDED; anything else gives null.
     */
    private static JSONObject request(HTTPMethod method, String url, String body, ArrayList<HeaderValue> headerValues,
                                      String sessionHeader) {
        HttpURLConnection connection = null;
        boolean withSession = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (headerValues != null) {
                for (HeaderValue header : headerValues) {
                    // A header with a null value is skipped, so a missing session token does not
                    // count as carrying the session.
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                        withSession |= header.getName().equals(sessionHeader);
                    }
                }
            }
            if (body != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null. The empty
            // text that results then fails JSON parsing and gives null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            LogUtils.LOGD(TAG, method + " " + url + " -> " + status);
            // Checked before parsing, so a 401 whose body is not JSON still ends the session.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED && withSession) {
                return SESSION_ENDED;
            }
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            LogUtils.LOGE(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including after SESSION_ENDED and after failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // The try closes the stream even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded only once all bytes are in, so a multi-byte character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        }
    }
}
